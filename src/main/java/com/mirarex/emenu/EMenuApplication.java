/*
 * Initializes the universal-image-loader singleton with its default configuration once, when the
 * process starts, before any activity can request images.
 */
package com.mirarex.emenu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：启动时初始化一次图片加载器（universal-image-loader）
 */
public class EMenuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
