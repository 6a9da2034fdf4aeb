/*
 * Shows the app name from resources with the installed versionName on the line below it. A back
 * button in the title bar closes the screen.
 */
package com.norribex.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

public class AboutActivity extends SettingBase implements View.OnClickListener{
    
	private ImageView backButton; 
	private TextView  titleView; 
	private TextView about_info; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		 setTopTootl();
		titleView = (TextView) this.findViewById(R.id.top_title);
    	backButton = (ImageView) this.findViewById(R.id.top_leftbtn);   
    	titleView.setText(R.string.About);
    	// The back arrow is styled and made visible here, and its clicks go to onClick, which
    	// finishes the activity.
    	backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
    	backButton.setVisibility(View.VISIBLE);
    	backButton.setOnClickListener(this);
    	about_info = (TextView) this.findViewById(R.id.about_info);
    	loadInfo();
	}
    /**
     * 加载需要显示的内容信息
     */
    private void loadInfo(){
    	// The version comes from PackageManager for this app's own package name with no flags. The
    	// text reads the name, a line break, then "V " and the version.
    	PackageInfo info = getappInfo();
    	String ver = info.versionName;
    	String appname = getString(R.string.about_name);
    	about_info.setText(appname + "\n" + "V " +ver);
    }
    /**
     * Returns null when the lookup throws NameNotFoundException; the exception is only printed.
     */
    private PackageInfo getappInfo(){
    	PackageInfo info = null;
    	try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return info;
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_leftbtn:
			finish();
			break;

		default:
			break;
		}
	}
}
