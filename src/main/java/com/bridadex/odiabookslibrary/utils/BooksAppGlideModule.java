/*
 * Registers one extra model loader with Glide at start-up. A Firebase StorageReference can then be
 * passed to Glide's load, and Glide fetches it as an InputStream.
 */
package com.bridadex.odiabookslibrary.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Lets Glide load book covers straight from a Firebase Storage reference.
 */
@GlideModule
public final class BooksAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append places this loader after any already registered for StorageReference and
        // InputStream, so those are tried first.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
