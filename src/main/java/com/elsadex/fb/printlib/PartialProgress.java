package com.elsadex.fb.printlib;

/**
 * Maps a sub-task's 0..1 progress into the slice [offset, offset + ratio] of the parent Progress;
 * a null parent makes it report nothing and never cancelled.
 */
class PartialProgress implements Progress {

    private Progress _progress;
    private float _ratio;
    private float _offset;

    public PartialProgress(Progress progress, float offset, float ratio) {
        _progress = progress;
        _offset = offset;
        _ratio = ratio;
    }

    @Override
    public boolean isCancelled() {
        return _progress == null ? false : _progress.isCancelled();
    }

    @Override
    public void setProgress(float progress) {
        if (_progress == null) return;
        _progress.setProgress(_offset + progress * _ratio);
    }

}
