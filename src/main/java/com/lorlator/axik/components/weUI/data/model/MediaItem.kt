/*
 * Describes one picked media file and makes it Parcelable by hand, with mime-type helpers that
 * tell images from videos.
 */
package com.lorlator.axik.components.weUI.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

enum class VisualMediaType {
    IMAGE,
    VIDEO,
    IMAGE_AND_VIDEO
}

/** One picked image or video; [duration] in milliseconds, 0 for images. */
data class MediaItem(
    val uri: Uri,
    val mimeType: String,
    val duration: Long = 0
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order (uri, mimeType, duration) must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(mimeType)
        dest.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        /**
         * The !! on each read throws if the parcel holds no uri or no mime type.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel) = MediaItem(
            source.readParcelable(Uri::class.java.classLoader)!!,
            source.readString()!!,
            source.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<MediaItem>(size)
    }
}

/**
 * An empty mimeType makes both isImage and isVideo false.
 */
val MediaItem.isImage: Boolean get() = mimeType.startsWith("image/")

val MediaItem.isVideo: Boolean get() = mimeType.startsWith("video/")
