/*
 * Shows a screen that restores a city, a daily search count and a saved cultural report, lets the
 * user run up to three cultural searches per calendar day and refresh a literary quotation, and
 * keeps that state in a private SharedPreferences file. On entry, one effect reads the
 * preferences, then awaits the daily report from DailyInfoManager and the tides from WebManager,
 * and rebuilds the quotation from the report's JSON. Each completed search, each refresh and the
 * close button write the state back through the local save. The top-level save function writes the
 * same keys from MutableState holders.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.data.DailyInfoManager
import com.pritero.robinsones.data.WebManager
import com.pritero.robinsones.data.WebResource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds all screen state in remembered Compose state, so it survives recomposition but starts
 * empty each time the screen enters composition, until the effect restores it. onBack is invoked
 * only by the close button, and only after saving.
 */
@Composable
fun LighthouseScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    var locationInput by remember { mutableStateOf("") }
    var aiSearchResponse by remember { mutableStateOf<String?>(null) }
    var currentRefraction by remember { mutableStateOf<LiteraryRefraction?>(null) }
    var queryCount by remember { mutableIntStateOf(0) }
    // Day stamp in yyyy-MM-dd form. An empty value never equals today, so the first check after a
    // fresh install resets the count.
    var lastQueryDate by remember { mutableStateOf("") }
    var isSearching by remember { mutableStateOf(false) }
    var isLoadingRefraction by remember { mutableStateOf(false) }
    var dailyTides by remember { mutableStateOf<List<WebResource>>(emptyList()) }

    // One private preferences handle is shared by the restore effect and the save. remember avoids
    // fetching it again on every recomposition.
    val prefs = remember { context.getSharedPreferences("LighthousePrefs", Context.MODE_PRIVATE) }

    // Keyed on Unit, so it runs once when the screen enters composition and is cancelled if the
    // screen leaves before the awaited calls finish.
    LaunchedEffect(Unit) {
        // The prefs are read before the daily report and tides are awaited, so a search made while
        // they load already counts against the restored counter, and a typed city is not replaced.
        locationInput = prefs.getString("lastCity", "") ?: ""
        queryCount = prefs.getInt("queryCount", 0)
        lastQueryDate = prefs.getString("lastDate", "") ?: ""
        // The answer and quotation shown on entry come from this report, not from the lastResponse
        // and lastRefraction keys this screen saves.
        val report = DailyInfoManager.getOrGenerateDailyReport(context)
        dailyTides = WebManager.getDailyTides(context)
        aiSearchResponse = report.culturalSearchResponse
        // A null JSON leaves the quotation empty. Malformed JSON, or any of the five keys missing,
        // makes construction throw; the stack trace is printed and the previous quotation stays.
        report.lastRefractionJson?.let { json ->
            try {
                val obj = JSONObject(json)
                currentRefraction = LiteraryRefraction(
                    quote = obj.getString("quote"),
                    work = obj.getString("work"),
                    author = obj.getString("author"),
                    reason = obj.getString("reason"),
                    url = obj.getString("url")
                )
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    // The query counter restarts each new day; up to 3 queries are allowed per day.
    fun canQuery(): Boolean {
        // Formats with the device's default time zone, so the day rolls over at local midnight.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Resetting writes Compose state, so the counter label updates too. Example: with a count
        // of 3 saved yesterday, the first check today sets it to 0 and returns true.
        if (today != lastQueryDate) { queryCount = 0; lastQueryDate = today }
        return queryCount < 3
    }

    // Reads the state values at call time. The search handler therefore increments the count and
    // stores the answer before calling it.
    fun saveLighthouseState() {
        prefs.edit().apply {
            putString("lastCity", locationInput)
            putString("lastResponse", aiSearchResponse)
            putInt("queryCount", queryCount)
            putString("lastDate", lastQueryDate)
            // Copied to a local so the smart cast holds across the null check, since the delegated
            // property is read through a getter each time.
            val refraction = currentRefraction
            // With no quotation the key is left untouched, so a previously stored quotation
            // survives.
            if (refraction != null) {
                // Fields are joined in the order quote, work, author, reason, url. Example: A, B,
                // C, D, E is stored as A|B|C|D|E.
                val serialized = "${refraction.quote}|${refraction.work}|${refraction.author}|${refraction.reason}|${refraction.url}"
                putString("lastRefraction", serialized)
            }
            // apply() writes in the background, so the click handler is not blocked on disk.
            apply()
        }
    }

    // imePadding lifts the content above the soft keyboard, so the city field and search button
    // stay reachable while typing.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsLighthouseScreen.titleText,
                navigationIcon = {
                    IconButton(onClick = { saveLighthouseState(); onBack() }) { 
                        Icon(Icons.Default.Close, contentDescription = "Cerrar") 
                    }
                }
            )
        },
        modifier = Modifier.imePadding()
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The lighthouse, framed at 60% of the width with a 1.2 width-to-height ratio.
            // For example, 300dp of width gives a box 180dp wide and 150dp tall.
            Surface(modifier = Modifier.fillMaxWidth(0.6f).aspectRatio(1.2f), shape = RoundedCornerShape(2.dp), border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.2f)),
                content = ComposableSingletonsLighthouseScreen.lighthouseImage)
            Spacer(modifier = Modifier.height(32.dp))
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceContainerHigh, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text("VIGÍA CULTURAL", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.height(16.dp))
                    TextField(value = locationInput, onValueChange = { locationInput = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Ciudad") }, colors = TextFieldDefaults.colors(focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent))
                    // Turns red at 3 or more, the same bound canQuery enforces.
                    Text("Consultas hoy: $queryCount/3", style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(top = 8.dp), color = if(queryCount >= 3) Color.Red else Color.Unspecified)
                    Spacer(modifier = Modifier.height(16.dp))
                    // The limit is checked both in enabled and again in onClick. The count rises
                    // only after a search returns without throwing, so a failed search does not
                    // use up a query, and finally clears isSearching either way. Because the count
                    // grows only after the answer arrives, disabling the button while searching is
                    // what stops extra requests from starting in the meantime.
                    Button(onClick = { if (canQuery()) { isSearching = true; scope.launch { try { aiSearchResponse = DailyInfoManager.searchCulturalActivity(context, locationInput); queryCount++; saveLighthouseState() } finally { isSearching = false } } } }, modifier = Modifier.fillMaxWidth(), enabled = !isSearching && locationInput.isNotBlank() && canQuery(), shape = RoundedCornerShape(0.dp)) { Text(if (isSearching) "AVISTANDO..." else "AVISTAR ACTIVIDAD") }
                    // Shown only once an answer exists, either from the daily report or from a
                    // search.
                    aiSearchResponse?.let { Spacer(modifier = Modifier.height(16.dp)); Text(it, style = MaterialTheme.typography.bodySmall, fontStyle = FontStyle.Italic, lineHeight = 20.sp) }
                }
            }
            // Together with the next spacer, this leaves 64dp between the two cards.
            Spacer(modifier = Modifier.height(32.dp))
            Spacer(modifier = Modifier.height(32.dp))
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceContainerLow, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("DESTELLOS DE LA VIGÍA", style = MaterialTheme.typography.labelSmall)
                        // Like the search, it saves only after a refresh returns without throwing.
                        // The button stays disabled while loading, so only one refresh runs at a
                        // time.
                        IconButton(onClick = { isLoadingRefraction = true; scope.launch { try { currentRefraction = DailyInfoManager.refreshLiteraryRefraction(context); saveLighthouseState() } finally { isLoadingRefraction = false } } }, enabled = !isLoadingRefraction) {
                            if (isLoadingRefraction) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                            else Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
                        }
                    }
                    // The quotation, its attribution and the link button appear only once a
                    // quotation is loaded.
                    currentRefraction?.let { entry ->
                        Spacer(modifier = Modifier.height(16.dp))
                        // The quote is wrapped in guillemets, and the next line shows the author
                        // before the work.
                        Text("«${entry.quote}»", style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center, fontStyle = FontStyle.Italic)
                        Text("${entry.author} — ${entry.work}", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                        Text(entry.reason, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 8.dp))
                        // Opens the quotation's url in whatever app handles it. If parsing or
                        // starting that activity throws, for example when no app can view the
                        // link, it falls back to a web search for work and author. Example: work W
                        // and author A give the query W A, encoded as W%20A.
                        Button(onClick = { try { val link = Uri.parse(entry.url); context.startActivity(Intent(Intent.ACTION_VIEW, link)) } catch (e: Exception) { val cleanQuery = "${entry.work} ${entry.author}"; val searchUrl = "https://www.google.com/search?q=${Uri.encode(cleanQuery)}"; context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(searchUrl))) } }, modifier = Modifier.padding(top = 16.dp), shape = RoundedCornerShape(0.dp)) { Text("IR A LA OBRA", style = MaterialTheme.typography.labelSmall) }
                    }
                }
            }
        }
    }
}

/**
 * Keeps the lighthouse's city, search, daily count and refraction, as the screen's own save does.
 */
internal fun saveLighthouseState(
    prefs: SharedPreferences,
    locationInput: MutableState<String>,
    aiSearchResponse: MutableState<String>,
    queryCount: MutableIntState,
    lastQueryDate: MutableState<String>,
    currentRefraction: MutableState<LiteraryRefraction?>
) {
    // Writes the same five keys as the screen's local save, reading each holder's current value.
    // This lets the state be saved from outside the composable through its state holders.
    prefs.edit().apply {
        putString("lastCity", locationInput.value)
        putString("lastResponse", aiSearchResponse.value)
        putInt("queryCount", queryCount.intValue)
        putString("lastDate", lastQueryDate.value)
        // Uses the same pipe-joined field order and the same rule: nothing is written when there
        // is no quotation, so an older stored one remains.
        currentRefraction.value?.let { putString("lastRefraction", "${it.quote}|${it.work}|${it.author}|${it.reason}|${it.url}") }
        apply()
    }
}
