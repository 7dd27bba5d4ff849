package com.elsadex.fb.printlib.job;

/**
 * 印刷ジョブステータス監視インターフェース
 */
public interface IJobMonitor {
    // ステータス取得
    JobStatus getStatus();
}
