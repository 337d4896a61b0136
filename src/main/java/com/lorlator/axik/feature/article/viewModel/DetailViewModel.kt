/*
 * Holds one article for a detail screen as Compose state. biz and id come from the saved
 * navigation arguments. loadData fetches from the help or board detail endpoint, then sets detail
 * and marks isLoaded. On error, GlobalErrorHandler is called and both values are left unchanged.
 */
package com.lorlator.axik.feature.article.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.article.model.ArticleModel

import kotlinx.coroutines.launch

/**
 * 文章详情ViewModel
 */
class DetailViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    var biz = mutableStateOf(savedStateHandle.get<String>("biz"))
    var id = mutableStateOf(savedStateHandle.get<String>("id"))

    val detail: MutableState<ArticleModel?> = mutableStateOf(null)
    val lazyLoadDataFlag: MutableState<Boolean> = mutableStateOf(false)
    val isLoaded: MutableState<Boolean> = mutableStateOf(false)

    fun loadData() {
        viewModelScope.launch {
            try {
                val response = if(biz.value == "help"){
                    // id must be present; a null id throws inside the try and is passed to the
                    // error handler.
                    RetrofitManger.apiService.getHelpDetailApi(id.value!!)
                }else {
                    RetrofitManger.apiService.getBoardDetailApi(id.value!!)
                }
                // detail can be null if the response has no data, yet isLoaded still becomes true.
                detail.value = response.data
                isLoaded.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
