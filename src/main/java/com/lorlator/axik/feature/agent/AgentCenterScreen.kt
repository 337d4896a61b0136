/*
 * Builds the agent centre screen in Compose from a dark header with rebate totals, a three-tab
 * row, paged lists of members, rebates and withdrawals, a withdraw form and a poster dialog. The
 * entry composable reads the center model, the three paging flows and the submitting flag from
 * AgentCenterViewModel. It keeps the screen's switches as remembered state and passes them down,
 * so the header, tabs and rows only read values and report clicks. Submitting a withdrawal goes
 * through the view model, and the callback handed to it closes the form and reloads the totals and
 * the withdrawal list. The poster can be saved to the gallery by a suspend helper that downloads
 * it on the IO dispatcher and writes it through MediaStore.
 */
package com.lorlator.axik.feature.agent

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.components.weUI.toast.rememberToastState
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.agent.model.AgentCenterModel
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel
import com.lorlator.axik.feature.agent.viewModel.AgentCenterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The agent centre (route "Agent"): the hero with the amounts, the members / rebates / withdrawals
 * tabs, the poster dialog and the withdraw sheet. The screen owns all state and hands it to
 * [AgentCenterScreenContent].
 */
@Composable
fun AgentCenterScreen(navController: NavController, authViewModel: AuthViewModel) {
    // viewModel() scopes the model to the nearest ViewModelStoreOwner, so the center data and
    // paging flows outlive recomposition and configuration changes, unlike the remembered flags
    // below.
    val vm: AgentCenterViewModel = viewModel()
    // Collecting all three flows here keeps each list's loaded pages for as long as this screen is
    // composed. It also lets the withdraw callback below refresh the withdraw list.
    val memberItems = vm.memberItems.collectAsLazyPagingItems()
    val rebateItems = vm.rebateItems.collectAsLazyPagingItems()
    val withdrawItems = vm.withdrawItems.collectAsLazyPagingItems()
    // These flags are plain remember state, so they return to their defaults when the screen
    // leaves composition. hidden starts false, which means amounts are shown, and selectedTab 0 is
    // the members tab.
    val hidden = remember { mutableStateOf(false) }
    val selectedTab = remember { mutableIntStateOf(0) }
    val showPoster = remember { mutableStateOf(false) }
    val showWithdrawSheet = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    val toast = rememberToastState()
    // stringResource is composable, so the empty-amount message is resolved here and passed down
    // as a plain string.
    val emptyAmountText = stringResource(R.string.agent_withdraw_empty)

    // The arguments are positional, so their order must match AgentCenterScreenContent's parameter
    // list. center is passed as read in this composition and may be null before the first load.
    AgentCenterScreenContent(
        vm.center, navController, vm, hidden, selectedTab, memberItems, rebateItems, withdrawItems,
        showPoster, toast, emptyAmountText, showWithdrawSheet
    )

    // The dialog exists only while showPoster is true. Dismissing it, either through the dialog or
    // through the poster's own dismiss action, sets the flag false and removes it.
    if (showPoster.value) {
        Dialog(onDismissRequest = { showPoster.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth().height(560.dp)) {
                // AgentPosterDialogContent returns a composable function value, and the trailing
                // () invokes it at once inside the Surface. The invite link prefers the poster's
                // URL, then the center's, then an empty string. The coroutine scope is remembered
                // inside the dialog, so it is cancelled when the dialog leaves composition.
                AgentPosterDialogContent(
                    onDismiss = { showPoster.value = false },
                    loading = vm.posterLoading,
                    posterUrl = vm.poster?.posterUrl.orEmpty(),
                    onRetry = vm::loadPoster,
                    clipboard = LocalClipboardManager.current,
                    inviteUrl = vm.poster?.inviteUrl ?: vm.center?.inviteUrl.orEmpty(),
                    scope = rememberCoroutineScope(),
                    copiedText = stringResource(R.string.agent_link_copied),
                    saving = saving,
                    context = LocalContext.current,
                    toast = toast,
                    savedText = stringResource(R.string.agent_poster_saved),
                    saveFailedText = stringResource(R.string.agent_poster_save_failed)
                )()
            }
        }
    }

    // Reading vm.center once into a local gives the show check and the sheet content the same
    // value in this composition.
    val center = vm.center
    // The sheet shows only when it has been requested and the center data is present. Closing it
    // clears the request flag.
    WePopup(show = showWithdrawSheet.value && center != null, onClose = { showWithdrawSheet.value = false }) {
        // This callback closes the sheet first. It then asks for fresh totals through loadCenter
        // and for a fresh first page of withdraw records through refresh, so the available amount
        // and the records tab reflect the new withdrawal.
        AgentWithdrawSheet(center!!, vm) {
            // After a withdrawal the sheet closes and the amounts and the withdraw list reload.
            showWithdrawSheet.value = false
            vm.loadCenter()
            withdrawItems.refresh()
        }
    }
}

/** The dark top of the agent centre: amounts (masked when [hidden]), rules and the actions. */
@Composable
internal fun AgentHero(
    navController: NavController,
    center: AgentCenterModel,
    hidden: Boolean,
    onToggle: () -> Unit,
    onPoster: () -> Unit,
    onWithdraw: () -> Unit,
    onHistory: () -> Unit
) {
    // Masking swaps the whole string for four asterisks, so both "1,250.00" and "0" read "****".
    // The member count below is never masked.
    val mask: (String) -> String = { if (hidden) "****" else it }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF1F2430))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // The title takes the remaining width through weight, which pushes the visibility toggle
        // to the end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsIndex.backIcon)
            Text(stringResource(R.string.agent_center), color = Color.White, fontSize = 17.sp, modifier = Modifier.weight(1f))
            // The icon and its content description both follow hidden. While hidden, the crossed
            // eye shows and the description offers to show the amount, and the reverse holds
            // otherwise.
            IconButton(onClick = onToggle) {
                Icon(
                    imageVector = if (hidden) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = stringResource(if (hidden) R.string.agent_show_amount else R.string.agent_hide_amount),
                    tint = Color.White
                )
            }
        }
        Text(stringResource(R.string.agent_total_rebate), color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
        Text(mask(center.totalRebate), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // The three figures share the row's width equally, because each HeroFigure takes weight 1.
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            HeroFigure(stringResource(R.string.agent_available), mask(center.availableAmount))
            HeroFigure(stringResource(R.string.agent_withdrawn), mask(center.withdrawnAmount))
            HeroFigure(stringResource(R.string.agent_members), center.memberCount.toString())
        }
        // Builds one line from the rule title, the group name and the rate rules. For group Gold
        // with rules A 5% and B 3% it reads title：Gold  A 5%，B 3%. A null group leaves the name
        // empty, and with no rules only the title, the colon, any name and two spaces remain.
        Text(
            text = stringResource(R.string.agent_rules_title) + "：" + center.group?.name.orEmpty() + "  " +
                center.rateRules.joinToString("，") { "${it.name} ${it.rateFee}" },
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 12.sp
        )
        Text(stringResource(R.string.agent_rules_tip), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
        Text(
            text = stringResource(R.string.agent_invite_link) + "：" + center.inviteUrl,
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp
        )
        // Both buttons take weight 1 with 10dp between them, so they split the width evenly.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(onClick = onPoster, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.agent_poster), color = Color.White)
            }
            Button(onClick = onWithdraw, modifier = Modifier.weight(1f), content = ComposableSingletonsIndex.withdrawNowLabel)
        }
        // align is available because the TextButton sits directly in a Column. It centres the
        // button while the texts above stay at the start.
        TextButton(onClick = onHistory, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.agent_withdraw_records), color = Color.White.copy(alpha = 0.85f))
        }
    }
}

@Composable
private fun RowScope.HeroFigure(label: String, value: String) {
    Column(modifier = Modifier.weight(1f)) {
        Text(value, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
    }
}

/** Members (0), rebate details (1) and withdraw records (2). */
@Composable
internal fun AgentTabs(selected: Int, onSelect: (Int) -> Unit) {
    // The list order defines the tab indices: members is 0, rebate details is 1 and withdraw
    // records is 2. A click only reports its index to onSelect, and the caller owns the selection.
    TabRow(selectedTabIndex = selected) {
        listOf(R.string.agent_members, R.string.agent_rebate_details, R.string.agent_withdraw_records).forEachIndexed { index, title ->
            Tab(selected = selected == index, onClick = { onSelect(index) }, text = { Text(stringResource(title)) })
        }
    }
}

/** A paged list with its loading, empty, error and end states, then the caller's [content]. */
@Composable
internal fun <T : Any> AgentPagingList(
    items: LazyPagingItems<T>,
    emptyTitle: String,
    emptyDesc: String,
    content: @Composable () -> Unit,
    row: @Composable (T) -> Unit
) {
    // Rows are emitted in a fixed order: at most one refresh-state row, then the loaded items,
    // then at most one append-state row, and the caller's content last.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        val refresh = items.loadState.refresh
        // Only one refresh row can appear: loading wins over error. The empty card appears only
        // when the refresh is neither loading nor failed and no items are loaded.
        if (refresh is LoadState.Loading) {
            item(content = ComposableSingletonsIndex.refreshLoadingItem)
        } else if (refresh is LoadState.Error) {
            item { AgentPagingListErrorItem(items) }
        } else if (items.itemCount == 0) {
            item { AgentPagingListEmptyItem(emptyTitle, emptyDesc) }
        }
        // Items are added by count, and each index is rendered through AgentPagingListItems with
        // the row composable. With zero items this adds nothing.
        items(items.itemCount) { AgentPagingListItems(items, it, row) }
        // The end note needs both the end reached and at least one item. For example, 0 items with
        // endOfPaginationReached true gives the empty card and no end note.
        when (val append = items.loadState.append) {
            is LoadState.Loading -> item(content = ComposableSingletonsIndex.appendLoadingItem)
            is LoadState.Error -> item { AgentPagingListErrorItem(items) }
            is LoadState.NotLoading ->
                if (append.endOfPaginationReached && items.itemCount > 0) item(content = ComposableSingletonsIndex.noMoreItem)
        }
        // The caller's content is always the final item, after the paged rows and the footer
        // states.
        item { AgentPagingListContentItem(content) }
    }
}

@Composable
private fun AgentRowCard(content: @Composable RowScope.() -> Unit) {
    // This is the shared frame for the three row types. Its RowScope content lets callers give a
    // column weight 1, so that column fills the space before the right-aligned amounts.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, content = content)
    }
}

@Composable
internal fun AgentMemberRow(member: AgentMemberModel) {
    AgentRowCard {
        AsyncImage(
            model = member.avatar,
            contentDescription = null,
            modifier = Modifier.size(40.dp).clip(CircleShape)
        )
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            // A blank nickname falls back to the mobile number, which then appears twice: once as
            // the name and once on the line below.
            Text(member.nickname.ifBlank { member.mobile }, fontWeight = FontWeight.SemiBold)
            Text(member.mobile, fontSize = 12.sp)
            Text(stringResource(R.string.agent_member_joined, member.joinDate), fontSize = 12.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            // The total is shown with a plus sign prepended to the string exactly as received.
            Text("+" + member.totalRebate, fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.agent_member_month, member.monthRebate), fontSize = 12.sp)
        }
    }
}

@Composable
internal fun AgentRebateRow(rebate: AgentRebateModel) {
    AgentRowCard {
        Column(modifier = Modifier.weight(1f)) {
            Text(rebate.title, fontWeight = FontWeight.SemiBold)
            Text(rebate.subTitle, fontSize = 12.sp)
            Text(rebate.createTime, fontSize = 12.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            // The sign comes from amountSymbol and is joined to the amount without a space.
            Text(rebate.amountSymbol + rebate.amount, fontWeight = FontWeight.SemiBold)
            Text(rebate.statusText, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun AgentWithdrawRow(record: AgentWithdrawRecordModel) {
    AgentRowCard {
        Column(modifier = Modifier.weight(1f)) {
            Text(record.title, fontWeight = FontWeight.SemiBold)
            // When the subtitle is blank, it is replaced by the account type text and the account,
            // joined by one space.
            Text(record.subTitle.ifBlank { record.accountTypeText + " " + record.account }, fontSize = 12.sp)
            Text(record.createTime, fontSize = 12.sp)
            // The remark line is left out entirely when the remark is blank, so record cards can
            // differ in height.
            if (record.remark.isNotBlank()) Text(record.remark, fontSize = 12.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(record.amount, fontWeight = FontWeight.SemiBold)
            Text(record.statusText, fontSize = 12.sp)
        }
    }
}

/** A message with a retry button. */
@Composable
internal fun AgentErrorState(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(message)
        Spacer(modifier = Modifier.height(12.dp))
        // The button only calls onRetry. Any change of the message afterwards is up to the caller.
        Button(onClick = onRetry, content = ComposableSingletonsIndex.retryLabel)
    }
}

/** The empty state of a tab. */
@Composable
internal fun AgentEmptyCard(title: String, desc: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(desc, fontSize = 12.sp)
    }
}

/** The withdraw form: amount (or all that is available), account type, account and holder name. */
@Composable
private fun AgentWithdrawSheet(center: AgentCenterModel, vm: AgentCenterViewModel, onDone: () -> Unit) {
    val config = center.withdraw
    val amount = remember { mutableStateOf("") }
    // The four fields are remembered without keys, so they take their starting values from the
    // config on first composition only. Later changes to center do not reset what the user typed.
    // A blank last account type starts the form on "alipay".
    val accountType = remember { mutableStateOf(config.lastAccountType.ifBlank { "alipay" }) }
    val account = remember { mutableStateOf(config.lastAccount) }
    val accountDesc = remember { mutableStateOf(config.lastAccountDesc) }
    Column(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.agent_withdraw_title), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.agent_current_available, center.availableAmount), modifier = Modifier.weight(1f))
            // Withdraw-all copies the available amount string into the field unchanged, so the
            // amount's format is what gets submitted.
            TextButton(onClick = { amount.value = center.availableAmount }) { Text(stringResource(R.string.agent_withdraw_all)) }
        }
        OutlinedTextField(
            value = amount.value,
            onValueChange = { amount.value = it },
            label = { Text(stringResource(R.string.tixianjine)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chip values sent as the account type are the literal strings "alipay" and
            // "wechat". At most one chip shows as selected, because each compares against the
            // single accountType state.
            listOf("alipay" to R.string.zhifubao, "wechat" to R.string.weixin).forEach { (type, label) ->
                FilterChip(selected = accountType.value == type, onClick = { accountType.value = type }, label = { Text(stringResource(label)) })
            }
        }
        OutlinedTextField(
            value = account.value,
            onValueChange = { account.value = it },
            label = { Text(stringResource(R.string.agent_account)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = accountDesc.value,
            onValueChange = { accountDesc.value = it },
            label = { Text(stringResource(R.string.beizhu)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Text(stringResource(R.string.agent_fee) + "：" + config.feeDesc, fontSize = 12.sp)
        Text(stringResource(R.string.agent_arrival) + "：" + config.arrivalDesc, fontSize = 12.sp)
        // The remaining count and the daily limit are the two format arguments of the limit
        // string, in that order.
        Text(
            stringResource(R.string.agent_daily_limit) + "：" + stringResource(R.string.agent_daily_limit_value, config.remainCount, config.dailyLimit),
            fontSize = 12.sp
        )
        Text(stringResource(R.string.agent_withdraw_tip, config.minAmount), fontSize = 12.sp)
        // The amount, account and holder text are trimmed before submitting, while the account
        // type comes from the chips unchanged. The button is disabled while vm.submitting is true.
        // onDone is passed through to the view model, which decides when to call it.
        Button(
            onClick = { vm.applyWithdraw(amount.value.trim(), account.value.trim(), accountType.value, accountDesc.value.trim(), onDone) },
            enabled = !vm.submitting,
            modifier = Modifier.fillMaxWidth().height(46.dp),
            colors = ButtonDefaults.buttonColors()
        ) { with(AgentWithdrawSheetLabel(vm.submitting)) { invoke() } }
    }
}

/** The invite link as it is shared: absolute and without surrounding blanks. */
internal fun String.shareUrl(): String = trim()

/**
 * Downloads [url] and stores it as a picture in the gallery (MediaStore, Pictures); true when the
 * picture was written.
 */
internal suspend fun savePosterToAlbum(context: Context, url: String): Boolean = withContext(Dispatchers.IO) {
    // Everything runs on the IO dispatcher, and any exception in the download or the write ends in
    // false instead of reaching the caller.
    try {
        // A new OkHttp client makes a blocking call. The body is read fully into memory, and use
        // closes the response afterwards, also on the early return below.
        val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return@withContext false
            response.body!!.bytes()
        }
        val values = ContentValues().apply {
            // The millisecond timestamp gives each save its own display name, in the form
            // agent_poster_<millis>.png.
            put(MediaStore.Images.Media.DISPLAY_NAME, "agent_poster_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH places the entry under the shared Pictures directory.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        // insert returns null when the resolver cannot create the entry, and the save then ends
        // with false.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
        // A null output stream also yields false. Otherwise the whole byte array is written and
        // use closes the stream.
        resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: return@withContext false
        true
    } catch (e: Exception) {
        false
    }
}
