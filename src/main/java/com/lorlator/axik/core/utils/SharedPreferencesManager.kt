/*
 * Keeps app settings, login state, user info and per-video playback positions in one private
 * SharedPreferences file. Every member reads or writes through the lateinit sharedPreferences
 * field, so init must run first. Writes use apply, which makes the new value visible to later
 * reads in this process at once. User info and the progress map are stored as Gson JSON strings,
 * and the progress map is rewritten whole on each save.
 */
package com.lorlator.axik.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlator.axik.core.data.model.UserInfo

object SharedPreferencesManager {
    private const val PREFS_NAME = "UserPrefs"
    private const val KEY_IS_LOGGED_IN = "isLoggedIn"
    private const val KEY_USER_INFO = "userInfo"
    private const val KEY_VIDEO_PROGRESS = "video_progress"
    private const val KEY_AUTO_PLAY_NEXT = "auto_play_next"
    private const val KEY_PLAYBACK_SPEED = "playback_speed"
    private const val KEY_CIDIAN_LIST = "cidianList"
    private const val LANG = "zh"
    private const val LANG_SHOW = "isLangShow"
    private const val POLICY_DIALOG_SHOW = "isDialogShow"

    val lang: String get() {
        // Returns "zh" when no language has been saved yet.
        return sharedPreferences.getString(LANG, "zh")!!
    }

    fun saveLang(lang: String) {
        sharedPreferences.edit().putString(LANG, lang).apply()
    }

    fun getLangShow(): Boolean {
        return sharedPreferences.getBoolean(LANG_SHOW, true)
    }

    fun saveLangShow(show: Boolean) {
        sharedPreferences.edit().putBoolean(LANG_SHOW, show).apply()
    }

    fun getPolicyDialogShow(): Boolean {
        // Stays true until savePolicyDialogShow(false) has been stored.
        return sharedPreferences.getBoolean(POLICY_DIALOG_SHOW, true)
    }

    fun savePolicyDialogShow(show: Boolean) {
        sharedPreferences.edit().putBoolean(POLICY_DIALOG_SHOW, show).apply()
    }

    /**
     * Only init assigns this, so any call before init throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        sharedPreferences = context.applicationContext.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun saveUserLoginStatus(isLoggedIn: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply()
    }

    fun getUserLoginStatus(): Boolean {
        return sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        val gson = Gson()
        // Gson turns a null argument into the text "null", so the key is kept rather than removed,
        // and getUserInfo parses that text back to null.
        val userInfoJson = gson.toJson(userInfo)
        sharedPreferences.edit().putString(KEY_USER_INFO, userInfoJson).apply()
    }

    fun getUserInfo(): UserInfo? {
        val gson = Gson()
        val userInfoJson = sharedPreferences.getString(KEY_USER_INFO, null)
        return if (userInfoJson != null) gson.fromJson(userInfoJson, UserInfo::class.java) else null
    }

    /**
     * Сохранить время просмотра для конкретного фильма
     * @param vid ID видео
     * @param positionMs позиция в миллисекундах
     */
    fun saveVideoProgress(vid: String, positionMs: Long) {
        // Each save loads the full map, changes one entry and writes the whole JSON back. A
        // position of 0 or less deletes the entry, so saving 0 for "v1" removes it and
        // getVideoProgress("v1") returns 0 again.
        val allProgress = getVideoProgressMap().toMutableMap()
        if (positionMs <= 0L) {
            allProgress.remove(vid)
        } else {
            allProgress[vid] = positionMs
        }
        val json = Gson().toJson(allProgress)
        sharedPreferences.edit().putString(KEY_VIDEO_PROGRESS, json).apply()
    }

    /**
     * Получить сохраненную позицию для фильма
     * @param vid ID видео
     * @return позиция в миллисекундах, или 0 если нет сохранена
     */
    fun getVideoProgress(vid: String): Long {
        val allProgress = getVideoProgressMap()
        // An unknown vid and a cleared vid both give 0.
        return allProgress[vid] ?: 0L
    }

    /**
     * Очистить сохраненную позицию для фильма
     */
    fun clearVideoProgress(vid: String) {
        // Passing 0 goes through the removal branch of saveVideoProgress.
        saveVideoProgress(vid, 0L)
    }

    /**
     * Получить все сохраненные позиции
     */
    private fun getVideoProgressMap(): Map<String, Long> {
        val json = sharedPreferences.getString(KEY_VIDEO_PROGRESS, null) ?: return emptyMap()
        return try {
            // The TypeToken keeps the Map<String, Long> type, so Gson builds Long values and not
            // Doubles.
            Gson().fromJson<Map<String, Long>>(
                json,
                object : TypeToken<Map<String, Long>>() {}.type
            )
        } catch (e: Exception) {
            // On any parse error the map is treated as empty, so every video starts from 0 and the
            // next save replaces the stored string.
            emptyMap()
        }
    }

    /**
     * Сохранить настройку автовоспроизведения следующей серии
     */
    fun saveAutoPlayNext(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_AUTO_PLAY_NEXT, enabled).apply()
    }

    /**
     * Получить настройку автовоспроизведения
     */
    fun getAutoPlayNext(): Boolean {
        // Autoplay is on until it is saved as false.
        return sharedPreferences.getBoolean(KEY_AUTO_PLAY_NEXT, true)
    }

    /**
     * Сохранить скорость воспроизведения
     */
    fun savePlaybackSpeed(speed: Float) {
        sharedPreferences.edit().putFloat(KEY_PLAYBACK_SPEED, speed).apply()
    }

    /**
     * Получить скорость воспроизведения
     */
    fun getPlaybackSpeed(): Float {
        // Returns 1.0f, normal speed, when nothing has been saved.
        return sharedPreferences.getFloat(KEY_PLAYBACK_SPEED, 1.0f)
    }

}
