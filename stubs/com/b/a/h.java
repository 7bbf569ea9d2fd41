/*
 * Stand-in for the download library's task id creator (com.b.a.h, a shrunk DownloadTaskIDCreator):
 * the id names a task's partial file in the cache folder.
 */
package com.b.a;

public interface h {
    String createId(g task);
}
