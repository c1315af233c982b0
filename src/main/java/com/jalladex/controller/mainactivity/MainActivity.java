package com.jalladex.controller.mainactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jalladex.view.MainView;
import com.jalladex.view.page.community.channel.FindChannelPage;

import controller.AppController;

/**
 * The app's only activity: creates the controller and its main view, and opens the first page.
 */
public class MainActivity extends FragmentActivity {

	private MainView mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller builds the main view, which is set as content before the first page
		// opens.
		mainView = new AppController(this).getMainView();
		setContentView(mainView);
		mainView.getPageManager().openPage(new FindChannelPage(mainView));
	}

	@Override
	public void onBackPressed() {
		// Back closes the top page first; the activity handles back only when no page was closed.
		if (!mainView.getPageManager().closeTopPage()) super.onBackPressed();
	}
}
