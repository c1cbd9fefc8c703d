/*
 * Ties a running coroutine Job to its trigger type, diagnosis id and cancel callback, so the
 * diagnosis can be stopped later. Callers fill the fields through the setters. stopDiagnosis then
 * cancels the job, notifies the callback with UserDiagnosisType.CANCEL and resets the object to
 * its defaults.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.task;

import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisType;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;

import quasafen.report.QuasaFenLogger;

/**
 * <p>
 *    用于任务取消映射
 * </p>
 * @property triggerType 由外层传入，主要做记录用。由对象直接关联分类标识
 * @property diagnosisId 由外层传入，主要做记录用。由对象直接关联id标识
 * @property job 持有该任务
 * @property callback 持有取消回调
 */
public final class UserDiagnosisTask {
    public final String TAG = "Diagnosis.UserDiagnosisTask";

    // 默认触发类型
    public int triggerType = 999;

    public String diagnosisId;

    public Job job;

    public Function2 callback;

    public final int getTriggerType() {
        return this.triggerType;
    }

    public final Job getJob() {
        return this.job;
    }

    public final void setJob(Job job) {
        this.job = job;
    }

    public final void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public final void setCallback(Function2 callback) {
        this.callback = callback;
    }

    public final void setDiagnosisId(String diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    /**
     * A null job counts as inactive. A task whose job was never set, or was cleared by
     * stopDiagnosis, therefore reports false.
     */
    public final boolean isJobActive() {
        BlockTracer2.enter(20875);
        Job job = this.job;
        boolean active = false;
        if (job != null && job.isActive()) {
            active = true;
        }
        BlockTracer2.exit(20875);
        return active;
    }

    public final void stopDiagnosis() {
        BlockTracer2.enter(20876);
        // Stopping depends on an active job. If the job has already finished, the callback is not
        // invoked and every field keeps its value.
        if (!isJobActive()) {
            BlockTracer2.exit(20876);
            return;
        }
        QuasaFenLogger.logWarn(this.TAG, "stop diagnosis! triggerType=" + this.triggerType + ", diagnosisId=" + this.diagnosisId);
        Job job = this.job;
        if (job != null) {
            // A null cause makes kotlinx.coroutines use a default CancellationException.
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        Function2 callback = this.callback;
        if (callback != null) {
            callback.invoke(UserDiagnosisType.CANCEL, null);
        }
        // Clearing the job makes a repeated stopDiagnosis return early. Resetting triggerType to
        // 999 restores the field's initial value.
        this.job = null;
        this.callback = null;
        this.triggerType = 999;
        this.diagnosisId = null;
        BlockTracer2.exit(20876);
    }
}
