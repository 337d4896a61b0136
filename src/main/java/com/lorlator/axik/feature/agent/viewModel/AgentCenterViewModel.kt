/*
 * Holds the agent-center screen's state as Compose observable properties and loads it through the
 * shared Retrofit API service in viewModelScope. The center summary loads once at construction and
 * again on each loadCenter call, while the poster loads only when loadPoster is called. Each load
 * or submit has its own busy flag that drops repeat calls while one request runs, and the flag is
 * reset in finally. Members, rebates and withdrawal records are exposed as paged flows built by
 * one shared helper.
 */
package com.lorlator.axik.feature.agent.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.agent.AgentMemberPagingSource
import com.lorlator.axik.feature.agent.AgentRebatePagingSource
import com.lorlator.axik.feature.agent.AgentWithdrawPagingSource
import com.lorlator.axik.feature.agent.model.AgentCenterModel
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentPosterModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRequestModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class AgentCenterViewModel : ViewModel() {
    var center by mutableStateOf<AgentCenterModel?>(null)
        private set

    var loading by mutableStateOf(false)
        private set

    /**
     * Holds the server message, or an empty string, when the center reply has no data, and the
     * exception message when the call throws.
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set
    var submitting by mutableStateOf(false)
        private set

    /** 当前代理的专属海报。 */
    var poster by mutableStateOf<AgentPosterModel?>(null)
        private set

    var posterLoading by mutableStateOf(false)
        private set

    /**
     * Each paged flow is cached in viewModelScope, so collectors share the loaded pages until the
     * view model is cleared.
     */
    val memberItems: Flow<PagingData<AgentMemberModel>> =
        pager { AgentMemberPagingSource() }

    val rebateItems: Flow<PagingData<AgentRebateModel>> =
        pager { AgentRebatePagingSource() }

    val withdrawItems: Flow<PagingData<AgentWithdrawRecordModel>> =
        pager { AgentWithdrawPagingSource() }

    init {
        loadCenter()
    }

    fun loadCenter() {
        // Skips the call while a center request is already running.
        if (loading) return
        viewModelScope.launch {
            loading = true
            errorMessage = null
            try {
                val resp = RetrofitManger.apiService.getAgentCenterApi()
                // Assigned even when null, so a reply without data also clears a previously loaded
                // center.
                center = resp.data
                if (resp.data == null) {
                    errorMessage = resp.msg.orEmpty()
                }
            } catch (e: Exception) {
                errorMessage = e.message
                GlobalErrorHandler.handle(e)
            } finally {
                loading = false
            }
        }
    }

    fun applyWithdraw(
        amount: String,
        account: String,
        accountType: String,
        accountDesc: String,
        onSuccess: () -> Unit,
    ) {
        // Drops a second submission while one is still in flight, such as a repeated tap on the
        // submit button.
        if (submitting) return
        viewModelScope.launch {
            submitting = true
            try {
                // The request counts as successful whenever it does not throw: the reply data is
                // not checked before the message is shown and onSuccess runs.
                RetrofitManger.apiService.applyAgentWithdrawApi(
                    AgentWithdrawRequestModel(
                        amount,
                        account,
                        accountType,
                        accountDesc,
                    ),
                ).also { GlobalSuccessHandler.handle(it.msg.orEmpty()) }
                onSuccess()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            } finally {
                submitting = false
            }
        }
    }

    fun loadPoster() {
        if (posterLoading) return
        viewModelScope.launch {
            posterLoading = true
            try {
                val resp = RetrofitManger.apiService.getAgentPosterApi()
                // A reply without data counts as a failure: the poster is cleared and the server
                // message, or an empty string, is reported as an exception.
                if (resp.data == null) {
                    poster = null
                    GlobalErrorHandler.handle(Exception(resp.msg.orEmpty()))
                } else {
                    poster = resp.data
                }
            } catch (e: Exception) {
                poster = null
                GlobalErrorHandler.handle(e)
            } finally {
                posterLoading = false
            }
        }
    }

    /**
     * Pager calls the factory for each new generation, so every refresh gets a fresh PagingSource.
     * With pageSize 12 and prefetchDistance 5, the next page of 12 is requested once the list is
     * within 5 items of the loaded end.
     */
    private fun <T : Any> pager(factory: () -> PagingSource<Int, T>): Flow<PagingData<T>> =
        Pager(
            config = PagingConfig(pageSize = 12, prefetchDistance = 5, initialLoadSize = 12),
            pagingSourceFactory = factory,
        ).flow.cachedIn(viewModelScope)
}
