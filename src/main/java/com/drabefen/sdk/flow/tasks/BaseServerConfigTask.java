/*
 * Base for workflow tasks that talk to the server: each subclass acts as its own worker and cancel
 * listener, shares one disposable set for its network subscriptions and gets a lazily created
 * repository. Cancelling clears the set, disposing every subscription added to it.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.NetRepository;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseServerConfigTask extends Task implements Task.Worker, Task.OnCancelListener {

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected NetRepository repository;

    protected FlowListener flowListener;
    protected FlowResultListener flowResultListener;

    public BaseServerConfigTask(FlowListener flowListener, FlowResultListener flowResultListener, String name, boolean use) {
        super(name, use, null, null);
        // Null was passed for both to the super constructor, so the task runs its own doWork and
        // handles its own cancel.
        this.worker = this;
        this.onCancelListener = this;
        this.flowListener = flowListener;
        this.flowResultListener = flowResultListener;
    }

    @Override
    public void onCancel() {
        compositeDisposable.clear();
    }

    /**
     * Created on first use and reused afterwards; the check is not synchronized.
     */
    protected NetRepository getRepository() {
        if (repository == null) {
            repository = new NetRepository();
        }
        return repository;
    }
}
