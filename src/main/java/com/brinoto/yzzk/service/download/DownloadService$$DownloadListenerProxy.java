/*
 * Forwards each Aria download-task event to a DownloadService instance, one method per event.
 * setListener must be called with that service before any event arrives, since every callback
 * calls through obj.
 */
package com.brinoto.yzzk.service.download;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 下載事件監聽器代理，將下載事件轉發給 DownloadService
 */
public final class DownloadService$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private DownloadService obj;

  @Override
  public void onNoSupportBreakPoint(DownloadTask task) {
    obj.onNoSupportBreakPoint(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.onTaskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.onTaskStop(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.onTaskStart(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped here; the service's onTaskFail receives only the task.
    obj.onTaskFail(task);
  }

  @Override
  public void setListener(Object object) {
    // The cast requires a DownloadService; any other object throws ClassCastException.
    obj = (DownloadService) object;
  }
}
