// Stand-in for PRDownloader (not served): why a download failed.
package com.downloader;

public class Error {
    private boolean isServerError;
    private boolean isConnectionError;
    private String serverErrorMessage;
    private int responseCode;

    public boolean isServerError() { return isServerError; }
    public void setServerError(boolean serverError) { isServerError = serverError; }
    public boolean isConnectionError() { return isConnectionError; }
    public void setConnectionError(boolean connectionError) { isConnectionError = connectionError; }
    public String getServerErrorMessage() { return serverErrorMessage; }
    public void setServerErrorMessage(String message) { serverErrorMessage = message; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int code) { responseCode = code; }
}
