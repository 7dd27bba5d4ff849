package com.elsadex.fb.printutility.settings;

/**
 * 出力アイテムソース
 */
public enum SourceType {

	Document, // ドキュメント
	Image, // 画像
	/**
	 * Web and Kitkat have no comment of their own; the names stand as they are.
	 */
	Web,
	Kitkat,
}
