/*
 * Binds the activity_attribution_guide layout to a holder of eight required child views, including
 * two PAGView instances, under a NestedScrollView root. inflate produces the layout and delegates
 * to bind. bind resolves each ID in turn and stops at the first one absent, throwing a
 * NullPointerException that names it. No binding is built unless all eight views resolve.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class AttributionGuideBinding {
    /**
     * Cast from the bound view, so bind needs a NestedScrollView root or throws
     * ClassCastException.
     */
    public final NestedScrollView rootView;

    public final View bottomView;

    public final ImageView imageHeader;

    public final ImageView ivCreation;

    public final ImageView ivRead;

    public final ImageView ivToAttribution;

    public final PAGView pagViewCreation;

    public final PAGView pagViewRead;

    public final View vSpace;

    public AttributionGuideBinding(NestedScrollView rootView, View bottomView,
            ImageView imageHeader, ImageView ivCreation,
            ImageView ivRead, ImageView ivToAttribution,
            PAGView pagViewCreation, PAGView pagViewRead,
            View vSpace) {
        this.rootView = rootView;
        this.bottomView = bottomView;
        this.imageHeader = imageHeader;
        this.ivCreation = ivCreation;
        this.ivRead = ivRead;
        this.ivToAttribution = ivToAttribution;
        this.pagViewCreation = pagViewCreation;
        this.pagViewRead = pagViewRead;
        this.vSpace = vSpace;
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static AttributionGuideBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(18794);
        // Delegates with no parent and no attaching, so the root carries no layout parameters from
        // a container.
        AttributionGuideBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(18794);
        return inflate;
    }

    public static AttributionGuideBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(18795);
        // Passing false keeps the returned view as the layout's root. Attaching, if requested,
        // happens next, and a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.activity_attribution_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AttributionGuideBinding bind = bind(root);
        BlockTracer2.exit(18795);
        return bind;
    }

    public static AttributionGuideBinding bind(View rootView) {
        BlockTracer2.enter(18796);
        int id;
        // Every missing view breaks out of this labelled block. Control then reaches the throw
        // below with id unchanged since the failed lookup.
        missingId:
        {
            id = R.id.bottomView;
            View bottomView = ViewFinder.find(rootView, id);
            if (bottomView == null) {
                break missingId;
            }
            id = R.id.imageHeader;
            ImageView imageHeader = (ImageView) ViewFinder.find(rootView, id);
            if (imageHeader == null) {
                break missingId;
            }
            id = R.id.ivCreation;
            ImageView ivCreation = (ImageView) ViewFinder.find(rootView, id);
            if (ivCreation == null) {
                break missingId;
            }
            id = R.id.ivRead;
            ImageView ivRead = (ImageView) ViewFinder.find(rootView, id);
            if (ivRead == null) {
                break missingId;
            }
            id = R.id.ivToAttribution;
            ImageView ivToAttribution = (ImageView) ViewFinder.find(rootView, id);
            if (ivToAttribution == null) {
                break missingId;
            }
            id = R.id.pagViewCreation;
            // A view with this ID but of another type throws ClassCastException here, rather than
            // counting as missing.
            PAGView pagViewCreation = (PAGView) ViewFinder.find(rootView, id);
            if (pagViewCreation == null) {
                break missingId;
            }
            id = R.id.pagViewRead;
            PAGView pagViewRead = (PAGView) ViewFinder.find(rootView, id);
            if (pagViewRead == null) {
                break missingId;
            }
            id = R.id.vSpace;
            View vSpace = ViewFinder.find(rootView, id);
            if (vSpace == null) {
                break missingId;
            }
            AttributionGuideBinding attributionGuideBinding = new AttributionGuideBinding((NestedScrollView) rootView, bottomView, imageHeader, ivCreation, ivRead, ivToAttribution, pagViewCreation, pagViewRead, vSpace);
            BlockTracer2.exit(18796);
            return attributionGuideBinding;
        }
        // Turns the failed numeric ID back into its resource name for the message. For example, a
        // layout lacking pagViewRead fails after the first six lookups succeed, and the message
        // names that view.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(18796);
        throw exception;
    }
}
