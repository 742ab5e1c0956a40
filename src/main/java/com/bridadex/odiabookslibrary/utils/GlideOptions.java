package com.bridadex.odiabookslibrary.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that GlideRequests stores its request options as.
 */
public final class GlideOptions extends RequestOptions {
}
