/*
 * Holds a set of Disposables that can grow and shrink until dispose() is called, after which the
 * container stays terminated and disposes anything added later. The volatile disposed flag is
 * checked once without a lock as a fast path and again inside synchronized(this), so add, remove,
 * size and dispose agree on state. remove only detaches an item, delete detaches and disposes it,
 * and dispose hands the detached set to disposeResources outside the lock. Each return and throw
 * path is preceded by the BlockTracer2.exit that matches its enter.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import container.DisposableContainer;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a mutable collection of Disposables and allows freezing
 * the content by calling dispose().
 * <p>
 * Note that removal won't dispose or otherwise terminate the task directly.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created by the first successful add and set back to null by dispose; it is only read or
     * replaced while the monitor of this is held.
     */
    public OpenHashSet<Disposable> resources;

    /**
     * Volatile so the unlocked first checks see a dispose made on another thread; once true it is
     * never reset.
     */
    public volatile boolean disposed;

    @Override
    public boolean delete(Disposable disposable) {
        BlockTracer2.enter(20481);
        // Disposes only when this call actually removed the item, so an item that is not held, or
        // any item once the container is disposed, is left untouched and false is returned.
        if (remove(disposable)) {
            disposable.dispose();
            BlockTracer2.exit(20481);
            return true;
        }
        BlockTracer2.exit(20481);
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        BlockTracer2.enter(20479);
        ObjectHelper.requireNonNull(disposable, "disposable is null");

        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        resources = set;
                    }
                    set.add(disposable);
                    BlockTracer2.exit(20479);
                    return true;
                }
            }
        }
        // Reached when the container is already disposed: the new item is disposed at once and
        // false tells the caller it was not kept.
        disposable.dispose();
        BlockTracer2.exit(20479);
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        BlockTracer2.enter(20482);
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            BlockTracer2.exit(20482);
            return false;
        }

        synchronized (this) {
            if (disposed) {
                BlockTracer2.exit(20482);
                return false;
            }

            OpenHashSet<Disposable> set = resources;
            // A null set means nothing was ever added; false from set.remove means the item was
            // absent, as on a second remove of the same item.
            if (set == null || !set.remove(disposable)) {
                BlockTracer2.exit(20482);
                return false;
            }
        }

        BlockTracer2.exit(20482);
        return true;
    }

    /**
     * Dispose the contents of the OpenHashSet by suppressing non-fatal
     * Throwables till the end.
     *
     * @param set the OpenHashSet to dispose elements of
     */
    public void disposeResources(OpenHashSet<Disposable> set) {
        BlockTracer2.enter(20485);
        if (set == null) {
            BlockTracer2.exit(20485);
            return;
        }
        List<Throwable> errors = null;
        // The instanceof test also passes over null entries; each failure is collected so every
        // remaining item is still disposed before anything is thrown.
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    // Fatal throwables are rethrown at once, which ends the loop early.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is rethrown through ExceptionHelper.wrapOrThrow, while two or more
            // are bundled into one CompositeException.
            if (errors.size() == 1) {
                RuntimeException e = ExceptionHelper.wrapOrThrow(errors.get(0));
                BlockTracer2.exit(20485);
                throw e;
            }
            CompositeException compositeException = new CompositeException(errors);
            BlockTracer2.exit(20485);
            throw compositeException;
        }
        BlockTracer2.exit(20485);
    }

    @Override
    public void dispose() {
        BlockTracer2.enter(20478);
        if (disposed) {
            BlockTracer2.exit(20478);
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                BlockTracer2.exit(20478);
                return;
            }
            // The flag and the detached set change in the same locked block, so an add that runs
            // after this point disposes its argument instead of inserting it.
            disposed = true;
            set = resources;
            resources = null;
        }
        // Runs after the lock is released, so the items' dispose code executes without this
        // container's monitor held.
        disposeResources(set);
        BlockTracer2.exit(20478);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Returns the number of currently held Disposables.
     *
     * @return the number of currently held Disposables
     */
    public int size() {
        BlockTracer2.enter(20484);
        if (disposed) {
            BlockTracer2.exit(20484);
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                BlockTracer2.exit(20484);
                return 0;
            }
            OpenHashSet<Disposable> set = resources;
            BlockTracer2.exit(20484);
            // Zero both before the first add and after dispose.
            return set != null ? set.size() : 0;
        }
    }
}
