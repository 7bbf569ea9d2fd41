/*
 * Stand-in for the download library's task (com.b.a.g, a shrunk DownloadTask): url c(), file name
 * b(), id a(); e() is where the finished file lies, f() and g() the file's size (as announced by
 * the server, and as the finished file has it).
 */
package com.b.a;

import java.io.File;

public class g {
    String url;
    String name;
    String id;
    String savePath;
    File partFile;
    long size;
    volatile boolean canceled;

    public void c(String url) {
        this.url = url;
    }

    public void b(String name) {
        this.name = name;
    }

    public void a(String id) {
        this.id = id;
    }

    public String a() {
        return id;
    }

    public String e() {
        return savePath;
    }

    public long f() {
        return size;
    }

    public long g() {
        return size;
    }
}
