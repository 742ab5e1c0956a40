/*
 * Base address of the backend web API and the path of its PDF books endpoint.
 */
package com.bridadex.odiabookslibrary.utils;

public class Constants {
    public static final String SERVER_ADDRESS =
            "https://backend.example/webApi/api/v1/";
    public static final String PDF_ENDPOINT = "pdfbooks";
}
