package com.tordetra.flyermaker.socialmediapostmaker.host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Host part (not app code): the device's print spooler, which Robolectric lacks (its PrintManager
 * has no service and drops every job). Set for every run in robolectric.properties. print() queues
 * a job with the given name and attributes and runs the document's layout pass, as the print
 * dialog does first; the job fails when the layout fails. Pages are not rendered: Robolectric has
 * no PDF backend. getPrintJobs() and getPrintJobInfo() tell the jobs of this run.
 */
@Implements(PrintManager.class)
public class PrintSpooler {

    @RealObject
    private PrintManager manager;
    private final List<PrintJob> jobs = new ArrayList<>();
    private final List<PrintJobInfo> infos = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(printJobName);
        info.setAttributes(attributes);
        info.setState(PrintJobInfo.STATE_FAILED);
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo document, boolean changed) {
                info.setDocumentInfo(document);
                info.setState(PrintJobInfo.STATE_QUEUED);
            }
        }, new Bundle());
        PrintJob job = ReflectionHelpers.callConstructor(PrintJob.class,
                ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(PrintManager.class, manager));
        jobs.add(job);
        infos.add(info);
        return job;
    }

    @Implementation
    protected PrintJobInfo getPrintJobInfo(PrintJobId printJobId) {
        for (PrintJobInfo info : infos) {
            if (info.getId().equals(printJobId)) {
                return info;
            }
        }
        return null;
    }

    @Implementation
    protected List<PrintJob> getPrintJobs() {
        return new ArrayList<>(jobs);
    }
}
