/*
 * Narrows the return types of Glide's RequestManager so callers get GlideRequest builders and
 * GlideRequests chains without casting. as() builds a GlideRequest directly, and the asX, download
 * and load methods go through the superclass, which in Glide builds its builders by calling as(),
 * so their casts to GlideRequest hold. Default options set on this manager are kept as
 * GlideOptions, because setRequestOptions copies any plain RequestOptions onto a new GlideOptions
 * before storing it.
 */
package com.bridadex.odiabookslibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * RequestManager that returns {@link GlideRequest} and {@link GlideOptions} types.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(
            Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        // Keeps no state of its own; the four collaborators go straight to RequestManager.
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Glide builds this from downloadOnly, which starts at as(File.class), so the builder is a
        // GlideRequest.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request starts here, and returning a GlideRequest instead of a plain
        // RequestBuilder is what makes each cast in this class valid.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Merges these options into the current defaults and returns this same manager, so the
        // cast keeps fluent chains typed as GlideRequests.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The listener is attached to every request this manager starts; the return value is this
        // manager.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload starts from asDrawable, so the result decodes to a Drawable whatever
        // the model type.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The id may name a raw or a drawable resource, as the annotations allow.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object o) {
        // The model is untyped here, so Glide picks a loader from its runtime class when the
        // request runs.
        return (GlideRequest<Drawable>) super.load(o);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // A GlideOptions instance is stored as given, while a plain RequestOptions is copied onto
        // a fresh GlideOptions with apply; for example, a RequestOptions holding centerCrop
        // becomes a GlideOptions holding centerCrop.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Replaces the defaults instead of merging them; Glide passes the options on to
        // setRequestOptions, so they are wrapped as GlideOptions too.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }
}
