package com.elsadex.fb.printlib;

/**
 * プログレス表示用のインターフェースです。 <br>
 */
interface Progress {

	/**
	 * 進捗率をセットします。<br>
	 *
	 * @param progress 現在の進捗率
	 */
	void setProgress(float progress);

	/**
	 * ユーザーが中断を要求しているかどうかを返します。<br>
	 *
	 * @return 中断要求状態の真偽
	 */
	boolean isCancelled();
}
