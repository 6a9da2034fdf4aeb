/*
 * Central access point for the LitePal tables behind projects, files and each instrument's
 * readings. One lazily built instance holds the SQLiteDatabase from Connector, and uses it only to
 * wrap batch saves in a transaction; all other queries, saves and deletes go through DataSupport.
 * File rows link to a project through projectId, where 0 means not yet assigned, and reading rows
 * link to a file through fileId. For that reason, deleting a project first removes its file rows.
 * Call closeDb only when no more batch saves will run, because they need db.
 */
package com.norribex.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class DataBaseManger {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static DataBaseManger instance = null;
	private String tag = getClass().getSimpleName();

	private SQLiteDatabase db;

	private DataBaseManger() {
		db = Connector.getDatabase();
	}

	public synchronized static DataBaseManger getInstance() {
		if (instance == null) {
			synchronized (DataBaseManger.class) {
				instance = new DataBaseManger();
			}
		}
		return instance;
	}

	/**
	 * Sets db to null after closing, so a second call does nothing. The batch save methods
	 * dereference db and throw NullPointerException once it is null.
	 */
	public void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/*
	 * ///////////////////////Project/////////////////////////////
	 */
	// 查询所有项目
	public List<ProjectDataBean> getAllProjectDataBeans(String sort) {
		// sort is appended as the direction of createTime, so "desc" gives the order "createTime
		// desc". A null or empty sort skips ordering and returns rows in findAll order.
		List<ProjectDataBean> projectDataBeanList = null;
		if (sort == null || sort.equals("")) {
			projectDataBeanList = DataSupport.findAll(ProjectDataBean.class);
		} else {
			projectDataBeanList = DataSupport.order("createTime " + sort)
					.find(ProjectDataBean.class);
		}

		return projectDataBeanList;
	}

	// 项目数量
	public int getProjectSize() {
		// Loads every project row just to count them.
		return getAllProjectDataBeans(null).size();
	}

	// 删除项目
	public void deleteProject(ProjectDataBean bean) {
		// The project id is turned into text to match the projectId column, so the file rows of
		// project 7 are removed with "7". This step runs before the isSaved check, so it also runs
		// for unsaved beans.
		deleteAllFileDataBeans(bean.getId() + "");
		if (bean.isSaved()) {
			bean.delete();
		}
	}

	public void saveOrUpdateProject(ProjectDataBean dataBean) {
		if (dataBean != null) {
			// Works as an upsert: an existing row with the same id is updated in place, otherwise
			// saveThrows inserts the bean and throws if the insert fails.
			ProjectDataBean db = DataSupport.find(ProjectDataBean.class,
					dataBean.getId());
			if (db != null) {
				dataBean.update(dataBean.getId());
			} else {
				dataBean.saveThrows();
			}
		}
	}

	public ProjectDataBean findProject(long projectId) {
		// -1 means no project and returns null without a query.
		if (projectId != -1) {
			ProjectDataBean db = DataSupport.find(ProjectDataBean.class,
					projectId);
			if (db != null) {
				return db;
			}
		}
		return null;
	}

	/*
	 * ///////////////////////FileData/////////////////////////////
	 */
	// 查询所有未处理文件(项目Id为0)
	public List<FileDataBean> getAllNoProjectFileDataBeans() {
		List<FileDataBean> fileDataBeanList = null;
		// projectId 0 marks files not yet assigned to any project. The newest createTime comes
		// first.
		fileDataBeanList = DataSupport.where("projectId=?", String.valueOf(0))
				.order("createTime desc").find(FileDataBean.class);
		return fileDataBeanList;
	}

	// 未处理文件数量
	public int getFileSize() {
		return getAllNoProjectFileDataBeans().size();
	}

	// 删除未处理文件
	public void deleteFile(FileDataBean dataBean) {
		if (dataBean.isSaved()) {
			dataBean.delete();
		}
	}

	public void updateFileDataBeans(FileDataBean dataBean) {
		if (dataBean != null) {
			dataBean.update(dataBean.getId());
		}
	}

	public List<FileDataBean> getAllFileDataBeans(String id) {
		List<FileDataBean> fileDataBeanList = null;
		fileDataBeanList = DataSupport.where("projectId=?", id)
				.order("createTime desc").find(FileDataBean.class);
		return fileDataBeanList;
	}

	public void updateFilesList() {

	}

	public List<FileDataBean> getAllFileDataBeans(int filetype) {
		List<FileDataBean> fileDataBeanList = new ArrayList<FileDataBean>();
		// Environment type 4 also pulls type 41 rows, so filetype 4 queries "dataType=4 or
		// dataType=41". The empty ArrayList is always replaced by the query result.
		if (filetype == 4) {
			// 环境类型(4)同时查询类型41的数据
			fileDataBeanList = DataSupport
					.where("dataType=? or dataType=?", String.valueOf(filetype),
							String.valueOf(41)).find(FileDataBean.class);
		} else {
			fileDataBeanList = DataSupport.where("dataType=?",
					String.valueOf(filetype)).find(FileDataBean.class);
		}
		return fileDataBeanList;
	}

	public List<FileDataBean> getAllFileDataBeansByType() {

		List<FileDataBean> fileDataBeanList = null;

		fileDataBeanList = DataSupport.order("dataType desc").find(
				FileDataBean.class);
		return fileDataBeanList;
	}

	private void deleteAllFileDataBeans() {
		DataSupport.deleteAll(FileDataBean.class);
	}

	private void deleteAllFileDataBeans(int dataType) {
		DataSupport.deleteAll(FileDataBean.class, "dataType = ? ", dataType
				+ "");
	}

	public void deleteAllFileDataBeans(String projectsid) {
		DataSupport.deleteAll(FileDataBean.class, "projectId = ? ", projectsid);
	}

	// 根据子文件表获取子内容 返回List<it>可在子表index处获得子内容
	public List<IldmDataBean> getAllIldmDataBeans(String fileId) {
		// Has no order clause, so rows come back in the database's own order.
		List<IldmDataBean> IldmDataBeanList = null;
		IldmDataBeanList = DataSupport.where("fileId=?", fileId).find(
				IldmDataBean.class);
		return IldmDataBeanList;
	}

	public List<IldmDataBean> getAllIldmDataBeans() {
		List<IldmDataBean> IldmDataBeanList = null;
		IldmDataBeanList = DataSupport.findAll(IldmDataBean.class);
		// Logs the row count at error level on every call.
		Log.e(tag, "IldmDataBean.size()==" + IldmDataBeanList.size());
		return IldmDataBeanList;
	}

	/**
	 * Returns null when no file row has this id.
	 */
	public FileDataBean getFileDataBean(long id) {
		FileDataBean fb = null;
		fb = DataSupport.find(FileDataBean.class, id);
		return fb;
	}

	/*
	 * ///////////////////////IldbData/////////////////////////////
	 */
	public void saveOrUpdateIldmBean(IldmDataBean bean) {
		// Follows the same upsert rule as saveOrUpdateProject, keyed on the bean's id.
		if (bean != null) {
			IldmDataBean db = DataSupport.find(IldmDataBean.class, bean.getId());
			if (db != null) {
				bean.update(bean.getId());
			} else {
				bean.saveThrows();
			}
		}
	}

	public void deleteLastIldmData(String fileId) {
		try {
			List<IldmDataBean> IldmDataBeanList = getAllIldmDataBeans(fileId);
			// Removes the last row of the unordered fileId query. An empty list does nothing, and
			// any exception is swallowed, so the caller gets no sign of failure.
			if (IldmDataBeanList.size() > 0) {
				DataSupport.delete(IldmDataBean.class, IldmDataBeanList.get(
						IldmDataBeanList.size() - 1).getId());
			}
		} catch (Exception e) {

		}
	}

	public void deleteIldmData(IldmDataBean data) {
		if (data != null) {
			try {
				// Deletes only when a row with this id still exists in the table.
				IldmDataBean db = DataSupport.find(IldmDataBean.class,
						data.getId());
				if (db != null) {
					data.delete();
				}
			} catch (Exception e) {

			}

		}
	}

	public void saveIldbDataBeans(List<IldmDataBean> ildmDataBeans) {
		if (ildmDataBeans != null) {
			if (ildmDataBeans.size() > 0) {
				// The transaction runs on the database LitePal itself uses, so every upsert in the
				// loop joins it. If one upsert throws, setTransactionSuccessful is skipped and
				// endTransaction rolls back the whole batch. The error is only logged, not
				// rethrown.
				db.beginTransaction(); // 手动设置开始事务
				try {
					for (IldmDataBean dataBean : ildmDataBeans) {
						saveOrUpdateIldmBean(dataBean);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(tag, "saveIldbDataBeans failed", e);
				} finally {
					db.endTransaction();// 处理完成
				}
			}
		}
	}

	/*
	 * ///////////////////////ImitData/////////////////////////////
	 */
	// 根据子文件表获取子内容 返回List<it>可在子表index处获得子内容
	public List<ImitDataBean> getAllImitDataBeans(String fileId) {
		List<ImitDataBean> ImitDataBeanList = null;
		ImitDataBeanList = DataSupport.where("fileId=?", fileId)
				.order("dateTime desc").find(ImitDataBean.class);
		return ImitDataBeanList;
	}

	public List<ImitDataBean> getAllImitDataBeans() {
		List<ImitDataBean> ImitDataBeanList = null;
		ImitDataBeanList = DataSupport.findAll(ImitDataBean.class);
		Log.e(tag, "IldmDataBean.size()==" + ImitDataBeanList.size());
		return ImitDataBeanList;
	}

	public void saveOrUpdateImitBean(ImitDataBean dataBean) {
		if (dataBean != null) {
			ImitDataBean db = DataSupport.find(ImitDataBean.class,
					dataBean.getId());
			if (db != null) {
				dataBean.update(dataBean.getId());
			} else {
				dataBean.saveThrows();
			}
		}
	}

	public void deleteLastImitData(String fileId) {
		try {
			// An empty list does nothing, and any exception is swallowed.
			List<ImitDataBean> ImitDataBeanList = getAllImitDataBeans(fileId);
			// getAllImitDataBeans lists the newest dateTime first.
			if (ImitDataBeanList.size() > 0) {
				DataSupport.delete(ImitDataBean.class, ImitDataBeanList.get(0).getId());
			}
		} catch (Exception e) {

		}
	}

	public void deleteImitData(ImitDataBean data) {
		if (data != null) {
			try {
				// Deletes by id without first checking that the row exists, unlike deleteIldmData.
				DataSupport.delete(ImitDataBean.class, data.getId());
			} catch (Exception e) {

			}
		}
	}

	public void saveImitDataBeans(List<ImitDataBean> imitDataBeans) {
		if (imitDataBeans != null) {
			if (imitDataBeans.size() > 0) {
				// Uses the same all-or-nothing transaction as saveIldbDataBeans, and failures are
				// only logged.
				db.beginTransaction(); // 手动设置开始事务
				try {
					for (ImitDataBean dataBean : imitDataBeans) {
						saveOrUpdateImitBean(dataBean);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(tag, "saveImitDataBeans failed", e);
				} finally {
					db.endTransaction();// 处理完成
				}
			}
		}
	}

	public List<ImmImageBear> getAllImmImageBeans() {
		return DataSupport.findAll(ImmImageBear.class);
	}

	// 根据子文件表获取子图片 返回List<it>可在子表index处获得子图片
	public List<ImmImageBear> getldImmImageBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(ImmImageBear.class);
	}

	public List<ImmValueBear> getAllImmValueBeans() {
		return DataSupport.findAll(ImmValueBear.class);
	}

	public void deleteImmValueBear(ImmValueBear data) {
		// Deletes only rows already stored. data must not be null.
		if (data.isSaved()) {
			data.delete();
		}
	}

	// 根据子文件表获取子内容 返回List<it>可在子表index处获得子内容
	public List<ImmValueBear> getldImmValueBeans(String fileId) {
		// Filters by fileId with no ordering, like the other per-file reading queries below.
		return DataSupport.where("fileId=?", fileId).find(ImmValueBear.class);
	}

	public List<IemValueBear> getIemValueBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(IemValueBear.class);
	}
	
	public List<DT_195DataBean> getI195ValueBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(DT_195DataBean.class);
	}

	public List<IR_101DataBean> getIR_101DataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(IR_101DataBean.class);
	}
	
	public List<DT_265DataBean> getDT265DataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(DT_265DataBean.class);
	}
	
}
