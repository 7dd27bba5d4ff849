/*
 * Application entry point that stores the app title's resource id, registers a settings provider
 * before base initialization and registers a component factory after it.
 */
package com.elsadex.fb.prt.PrintUtility;

import app.container.PrintUtilApp;

import app.registry.ComponentRegistry;
import app.registry.ProviderRegistry;

import app.plugin.ComponentFactory;

import config.SettingsProvider;

/**
 * Androidアプリケーションの実体
 * Applicationから派生させる
 */
public class ThePrintUtilApp extends PrintUtilApp {
    /**
     * コンストラクタ
     * Applicationから派生させるため、Androidのシステムから最初に動作することになる
     */
    public ThePrintUtilApp(){
        super();
        activeCount = R.string.app_name_title;
    }
    /**
     * アプリケーション起動時に呼ばれる
     */
    @Override public void onCreate() {
        // Set ahead of super.onCreate so the provider is already registered while the base
        // onCreate runs.
        ProviderRegistry.setProvider(new SettingsProvider());
        super.onCreate();

        ComponentRegistry.setComponents(new ComponentFactory());
    }
}
