package com.pritero.robinsones.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.MediaItem
import com.pritero.robinsones.data.MediaLibraryManager
import com.pritero.robinsones.data.MediaType
import com.pritero.robinsones.data.MusicService
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import com.pritero.robinsones.ui.utils.AmbientSoundManager
import kotlinx.coroutines.launch

private val atmospheres = listOf(
    Triple("Alba serena", IslandTime.DAY, IslandWeather.SUNNY),
    Triple("Ocaso con brisa", IslandTime.SUNSET, IslandWeather.WINDY),
    Triple("Noche de tormenta", IslandTime.NIGHT, IslandWeather.STORMY)
)

/**
 * The phonograph: the castaway's audios played through MusicService (with its notification), the
 * AI's advice for a mood, and an atmosphere for the island.
 */
@Composable
fun PhonographScreen(onBack: () -> Unit, onAtmosphere: (IslandTime, IslandWeather) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val musicService = remember { mutableStateOf<MusicService?>(null) }
    val isBound = remember { mutableStateOf(false) }
    val connection = remember { MusicServiceConnection(musicService, isBound) }
    val nowPlaying = remember { mutableStateOf<MediaItem?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    val moodInput = remember { mutableStateOf("") }
    val musicRecommendation = remember { mutableStateOf("") }
    val isRecommending = remember { mutableStateOf(false) }
    val pickAudio = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let { MediaLibraryManager.addItem(uriDisplayName(context, it), "Audio", it, MediaType.AUDIO) }
    }

    DisposableEffect(Unit) {
        context.bindService(Intent(context, MusicService::class.java), connection, Context.BIND_AUTO_CREATE)
        ConnectionDisposable(context, connection, isBound)
    }

    fun setPlaying(playing: Boolean) {
        isPlaying.value = playing
        // While music plays the island's ambience keeps quiet.
        if (playing) AmbientSoundManager.updateState(context, SettingsManager.naturalAcousticsEnabled, IslandWeather.SUNNY, isPlaying = true)
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Fonógrafo", style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } },
                actions = { IconButton(onClick = { pickAudio.launch(arrayOf("audio/*")) }) { Icon(Icons.Default.Add, contentDescription = "Añadir Audio") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            if (MediaLibraryManager.audios.isEmpty()) Text("Aún no hay discos en el refugio.", style = MaterialTheme.typography.bodySmall)
            MediaLibraryManager.audios.forEach { audio ->
                Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                    context.startService(Intent(context, MusicService::class.java))
                    musicService.value?.playSong(Uri.parse(audio.uriString))
                    nowPlaying.value = audio
                    setPlaying(true)
                }, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                    Text(audio.title, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(12.dp))
                }
            }
            nowPlaying.value?.let { audio ->
                Spacer(modifier = Modifier.height(16.dp))
                Text("${if (isPlaying.value) "SONANDO" else "EN PAUSA"}: ${audio.title}", style = MaterialTheme.typography.labelSmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = {
                        if (isPlaying.value) musicService.value?.pauseSong() else musicService.value?.resumeSong()
                        setPlaying(!isPlaying.value)
                    }, shape = RoundedCornerShape(0.dp)) { Text(if (isPlaying.value) "PAUSA" else "SONAR") }
                    OutlinedButton(onClick = { musicService.value?.stopSong(); nowPlaying.value = null; setPlaying(false) }, shape = RoundedCornerShape(0.dp)) { Text("DETENER") }
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
            Text("CONSEJO MUSICAL", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            TextField(value = moodInput.value, onValueChange = { moodInput.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tu ánimo") })
            Button(onClick = { isRecommending.value = true; scope.launch { recommendMusic(moodInput, musicRecommendation, isRecommending) } },
                enabled = moodInput.value.isNotBlank() && !isRecommending.value, shape = RoundedCornerShape(0.dp), modifier = Modifier.padding(top = 8.dp)) {
                Text(if (isRecommending.value) "ESCUCHANDO..." else "PEDIR CONSEJO")
            }
            if (musicRecommendation.value.isNotBlank()) Text(musicRecommendation.value, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic, modifier = Modifier.padding(top = 8.dp))

            Spacer(modifier = Modifier.height(32.dp))
            AtmosphereChoices(onAtmosphere)
        }
    }
}

/** The island's atmospheres as chips; a chip hands its time and weather to [onAtmosphere]. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun AtmosphereChoices(onAtmosphere: (IslandTime, IslandWeather) -> Unit) {
    Text("ATMÓSFERA DE LA ISLA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalArrangement = Arrangement.Center) {
        atmospheres.forEach { (label, time, weather) ->
            SuggestionChip(onClick = { onAtmosphere(time, weather) }, label = { Text(label) })
        }
    }
}
