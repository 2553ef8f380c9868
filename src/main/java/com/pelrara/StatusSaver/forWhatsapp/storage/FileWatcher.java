/*
 * Lets several watchers on the same path share one FileObserver, each receiving callbacks through
 * onFileEvent. A static map from path to a copy-on-write set of watchers holds this shared state,
 * guarded by locking the map. startWatching joins the set and reuses an existing member's observer
 * or creates a new one. stopWatching leaves the set and stops the observer once the set is empty.
 * The shared observer forwards only CREATE and MOVED_TO events, each to the watchers whose mask
 * has that bit.
 */
package com.pelrara.StatusSaver.forWhatsapp.storage;

import android.os.FileObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class FileWatcher{
    private   final File file; //this will be either a directory or file that will be watched by this observer
    private final int mask; //Mask: Events to listen for
    private FileObserver observer;

    //This maps directories to FileWatchers. KeyValue maps directory/FileWatcher index
    private static final HashMap<File, Set<FileWatcher>> observers = new HashMap<File, Set<FileWatcher>>();

    /**
     * Defaults the mask to ALL_EVENTS, so such a watcher receives both forwarded event kinds.
     */
    public FileWatcher(String dirpath) { this(dirpath, FileObserver.ALL_EVENTS); }

    public FileWatcher(String dirpath, int mask) {
        file = new File(dirpath);
        this.mask = mask;
    }

    public abstract void onFileEvent(int event, String filePath);


    public void startWatching() {
        synchronized(observers) {
            if(!observers.containsKey(file)) {
                observers.put(file, new CopyOnWriteArraySet<FileWatcher>());
            }
            Set<FileWatcher> watchers = observers.get(file);
            // The anonymous observer reads this set on every event, so watchers added or removed
            // later are seen without recreating it. The copy-on-write set lets that iteration run
            // while other threads change membership.
            final Set<FileWatcher> watchersFinal = watchers;
            FileObserver prevObserver = null;
            //reuse the observer already shared by the watchers of this path
            if(watchers.size() > 0) {
                prevObserver = watchers.iterator().next() .observer;
            }

            observer = (watchers.size() > 0 ? prevObserver : new FileObserver(file.getPath()) {
                @Override
                public void onEvent(int event, String path) {
                    if(event == FileObserver.MOVED_TO) {
                        for(FileWatcher watcher : watchersFinal) {
                            if((watcher.mask & event) != 0) {
                                watcher.onFileEvent(event, path);
                            }
                        }
                    }

                    if(event == FileObserver.CREATE) {
                        for(FileWatcher watcher : watchersFinal) {
                            if((watcher.mask & event) != 0) {
                                watcher.onFileEvent(event, path);
                            }
                        }
                    }
                }
            });

            observer.startWatching();
            watchers.add(this);
        }
    }

    public void stopWatching() {
        synchronized(observers) {
            Set<FileWatcher> watchers = observers.get(file);
            // A watcher that never started, or is stopped twice, returns here without touching the
            // set.
            if(watchers == null || observer == null) { return; }
            watchers.remove(this);
            if(watchers.size() == 0) {
                observer.stopWatching();
            }
            observer = null;
        }
    }

    @Override
    protected void finalize() {
        stopWatching();
    }
}
