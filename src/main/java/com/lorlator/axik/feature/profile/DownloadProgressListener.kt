/*
 * Declares callbacks for reporting download progress, completion and failure.
 */
package com.lorlator.axik.feature.profile

interface DownloadProgressListener {
    fun onProgressUpdate(progress: Int)
    fun onComplete()
    fun onError(error: Exception)
}
