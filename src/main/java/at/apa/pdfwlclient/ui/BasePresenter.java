/*
 * Base class for MVP presenters. It holds the attached view and a map from names to the coroutine
 * jobs the presenter starts. Jobs started by name are either replaced (launchJob) or kept while
 * still running (launchListener), and detaching cancels all of them through onDestroy. All access
 * to the map is synchronized on the map itself, so jobs can be started from any thread.
 */
package at.apa.pdfwlclient.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import mvp.BaseView;

/**
 * Base of the MVP presenters: holds the attached view and the named coroutine jobs the presenter
 * starts. Detaching the view ends the presenter's jobs (onDestroy).
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Null until attachView and again after detachView; subclasses must check for null before
     * using it.
     */
    private V view;

    private final Map<String, Job> jobs = new HashMap<>();

    public void attachView(V view) {
        this.view = view;
    }

    public void attach(V view) {
        attachView(view);
    }

    public void detachView() {
        // The view is cleared before onDestroy runs, so a subclass's onDestroy already sees no
        // view.
        view = null;
        onDestroy();
    }

    public void detach() {
        detachView();
    }

    /**
     * Cancels the jobs; subclasses release their own resources here as well.
     */
    public void onDestroy() {
        resetJob();
    }

    /**
     * Null while no view is attached.
     */
    public V getView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    /**
     * The attached view as the type the caller names.
     */
    @SuppressWarnings("unchecked")
    public <T> T view() {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // uses the result.
        return (T) view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public boolean isAttached() {
        return view != null;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            // Fails fast instead of letting a call run with no view.
            throw new IllegalStateException("Call attachView(view) before asking the presenter for data");
        }
    }

    /**
     * Starts the job, cancelling a job started earlier under the same name.
     */
    public void launchJob(String name, Function0<? extends Job> start) {
        // start runs while the lock is held. Calling launchJob("load", a) and then
        // launchJob("load", b) cancels a before b starts.
        synchronized (jobs) {
            Job running = jobs.remove(name);
            if (running != null) {
                running.cancel((CancellationException) null);
            }
            jobs.put(name, start.invoke());
        }
    }

    /**
     * Starts the job only if none under this name is still active, so a listener runs once.
     */
    public void launchListener(String name, Function0<? extends Job> start) {
        synchronized (jobs) {
            Job running = jobs.get(name);
            // A job that has completed or been cancelled is replaced. A job that is still active
            // is kept, and start is not invoked.
            if (running == null || !running.isActive()) {
                jobs.put(name, start.invoke());
            }
        }
    }

    /**
     * Cancels every job the presenter started.
     */
    public void resetJob() {
        synchronized (jobs) {
            for (Job job : jobs.values()) {
                job.cancel((CancellationException) null);
            }
            // The map is emptied, so the same presenter can be attached again and start new jobs
            // under the same names.
            jobs.clear();
        }
    }
}
