/*
 * Stand-in for the download library's configuration (com.b.a.a_2, a shrunk DownloadConfig) and its
 * builder a_3: save and cache folders, whether a partial download is kept to be resumed, the
 * number of download threads and the task id creator.
 */
package com.b.a;

import android.content.Context;

public class a_2 {
    String savePath;
    String cachePath;
    boolean keepTasks;
    int threads = 1;
    h idCreator;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3(Context context) {
        }

        public a_3 a(String savePath) {
            config.savePath = savePath;
            return this;
        }

        public a_3 b(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public a_3 a(boolean keepTasks) {
            config.keepTasks = keepTasks;
            return this;
        }

        public a_3 a(int threads) {
            config.threads = threads;
            return this;
        }

        public a_3 a(h idCreator) {
            config.idCreator = idCreator;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
