/*
 * Exercises the DataBaseManger singleton and MeterBoxPorConfig under Robolectric. Helpers save
 * projects through saveOrUpdateProject and save files, value rows and image rows through their own
 * save(). Rows point to their owner by an id stored as a string, and files with project id "0" are
 * listed as belonging to no project. ids() turns a list of file or project beans into their ids so
 * that query results can be compared in order.
 */
package com.norribex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.meter.tools.MeterBoxPorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The data store as the app's own Application (from the manifest) opens it. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseMangerTest {

	/**
	 * Counts such as getProjectSize() == 2 assume the store holds only the rows saved within the
	 * same test.
	 */
	private final DataBaseManger db = DataBaseManger.getInstance();

	@Test
	public void projectsAreSavedFoundUpdatedAndListedByCreateTime() {
		// a is saved first but created a day after b, so ascending create-time order gives b then
		// a; saving a again after renaming it updates the row rather than adding one, which keeps
		// the size at 2.
		ProjectDataBean a = project("A", "2024-05-02 10:00:00");
		ProjectDataBean b = project("B", "2024-05-01 10:00:00");
		a.setProjectName("A2");
		db.saveOrUpdateProject(a);

		assertEquals("A2", db.findProject(a.getId()).getProjectName());
		assertEquals(2, db.getProjectSize());
		assertEquals(Arrays.asList(b.getId(), a.getId()), ids(db.getAllProjectDataBeans("asc")));
		assertEquals(Arrays.asList(a.getId(), b.getId()), ids(db.getAllProjectDataBeans("desc")));
		// An id that matches no row gives null rather than throwing.
		assertNull(db.findProject(-1));
	}

	@Test
	public void filesOfNoProjectAndOfAProjectAreListedApartAndGoWithTheirProject() {
		ProjectDataBean p = project("P", "2024-05-01 10:00:00");
		FileDataBean older = file("0", 2, "2024-05-01 09:00:00");
		FileDataBean newer = file("0", 2, "2024-05-03 09:00:00");
		FileDataBean inProject = file(p.getId() + "", 2, "2024-05-02 09:00:00");

		// Both project-"0" files are listed newest first, and the file with p's id is kept out of
		// this list.
		assertEquals(Arrays.asList(newer.getId(), older.getId()), ids(db.getAllNoProjectFileDataBeans()));
		assertEquals(Arrays.asList(inProject.getId()), ids(db.getAllFileDataBeans(p.getId() + "")));

		// Deleting the project also removes its file, leaving only the two files with no project,
		// hence a count of 2.
		db.deleteProject(p);
		assertNull(db.findProject(p.getId()));
		assertNull(db.getFileDataBean(inProject.getId()));
		assertEquals(2, db.getFileSize());
	}

	@Test
	public void filesAreFoundByTypeAndTheirRowsByFile() {
		FileDataBean imm = file("0", DataBeanType.IMultimeter, "2024-05-01 09:00:00");
		FileDataBean env = file("0", DataBeanType.IEnvironment, "2024-05-01 09:00:00");
		FileDataBean env1880 = file("0", DataBeanType.IEnvironment1880, "2024-05-01 09:00:00");
		file("0", DataBeanType.DT_195, "2024-05-01 09:00:00");

		// The int query with 4 must return exactly the two environment files; they are compared as
		// a set because their order is not checked.
		assertEquals(set(env.getId(), env1880.getId()), new HashSet<Long>(ids(db.getAllFileDataBeans(4))));
		assertEquals(Arrays.asList(imm.getId()), ids(db.getAllFileDataBeans(DataBeanType.IMultimeter)));

		value(imm, 1.5f, true);
		value(env, 9f, false);
		image(imm, "/photos/imm.png");
		image(env, "/photos/env.png");
		// Value and image rows are looked up by the file id as a string, so env's rows are left
		// out.
		List<ImmValueBear> values = db.getldImmValueBeans(imm.getId() + "");
		assertEquals(1, values.size());
		assertEquals(1.5f, values.get(0).getDataValue1(), 0f);
		assertTrue(values.get(0).isOL1());
		List<ImmImageBear> photos = db.getldImmImageBeans(imm.getId() + "");
		assertEquals(1, photos.size());
		assertEquals("/photos/imm.png", photos.get(0).getImagePath());
	}

	@Test
	public void aSettingIsReadBackAfterAFreshInit() {
		MeterBoxPorConfig.getInstance().setMulti_Voltage_V_High(12.5f);
		MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(2000);
		MeterBoxPorConfig.getInstance().setMultimeter_Alarm_ON(true);

		// A new instance that runs Init on the application must see the values set through the
		// singleton, showing they persist beyond that instance.
		MeterBoxPorConfig fresh = new MeterBoxPorConfig();
		fresh.Init(RuntimeEnvironment.getApplication());
		assertEquals(12.5f, fresh.getMulti_Voltage_V_High(), 0f);
		assertEquals(2000, fresh.getMultimeterSamplingRate());
		assertTrue(fresh.isMultimeter_Alarm_ON());
	}

	private ProjectDataBean project(String name, String createTime) {
		ProjectDataBean p = new ProjectDataBean();
		p.setProjectName(name);
		p.setCreateTime(createTime);
		db.saveOrUpdateProject(p);
		return p;
	}

	private static FileDataBean file(String projectId, int dataType, String createTime) {
		FileDataBean f = new FileDataBean();
		f.setProjectId(projectId);
		f.setDataType(dataType);
		f.setCreateTime(createTime);
		f.save();
		return f;
	}

	private static void value(FileDataBean file, float v, boolean ol) {
		ImmValueBear bear = new ImmValueBear();
		bear.setFileId(file.getId() + "");
		bear.setDataValue1(v);
		bear.setOL1(ol);
		bear.save();
	}

	private static void image(FileDataBean file, String path) {
		ImmImageBear bear = new ImmImageBear();
		bear.setFileId(file.getId() + "");
		bear.setImagePath(path);
		bear.save();
	}

	private static List<Long> ids(List<?> rows) {
		List<Long> ids = new ArrayList<Long>();
		for (Object row : rows) {
			// Any row that is not a FileDataBean is cast to ProjectDataBean, so lists passed in
			// may hold only these two types.
			ids.add(row instanceof FileDataBean ? ((FileDataBean) row).getId() : ((ProjectDataBean) row).getId());
		}
		return ids;
	}

	private static Set<Long> set(Long... ids) {
		return new HashSet<Long>(Arrays.asList(ids));
	}
}
