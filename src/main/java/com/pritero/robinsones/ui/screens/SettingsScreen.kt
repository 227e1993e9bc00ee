/*
 * Renders the settings screen as a scrolling column of titled cards that read and write the
 * profile and app settings held in ProfileManager and SettingsManager. Profile edits call
 * ProfileManager.saveProfile on the spot. Toggles and language choices change a SettingsManager
 * field and then launch SettingsManager.save in the screen's coroutine scope, while edits to the
 * source list launch SettingsManager.syncLibrary instead. The visual atmosphere is not stored
 * here: the current time and weather arrive as parameters, and a chip click only reports the new
 * pair through onAtmosphereChange. SettingsCard frames each section and CheckboxItem draws each
 * toggle row.
 */
package com.pritero.robinsones.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.CompassCalibration
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import java.io.File
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateToManifesto: () -> Unit,
    onExitApp: () -> Unit = {},
    islandTime: IslandTime = IslandTime.DAY,
    islandWeather: IslandWeather = IslandWeather.SUNNY,
    onAtmosphereChange: (IslandTime, IslandWeather) -> Unit = {_, _ ->}
) {
    // The context is captured once and reused by every callback below for preferences, the content
    // resolver, file deletion and the managers' save and load calls.
    val context = LocalContext.current
    // The scope is tied to this composable, so coroutines launched from the click handlers are
    // cancelled if the screen leaves composition before they finish.
    val scope = rememberCoroutineScope()
    // remember keeps one SharedPreferences handle across recompositions instead of looking it up
    // on every redraw.
    val lighthousePrefs = remember { context.getSharedPreferences("LighthousePrefs", android.content.Context.MODE_PRIVATE) }
    // The city is read only once, when the screen enters composition, so a change written
    // elsewhere later is not shown until the screen is rebuilt. The elvis fallback covers a null
    // return from getString, giving "La Inmensidad" both when the key is missing and when it is
    // null.
    val lastLighthouseCity = remember { lighthousePrefs.getString("lastCity", "La Inmensidad") ?: "La Inmensidad" }

    // OpenDocument hands back null when the picker is cancelled, and in that case the stored profile
    // image is left untouched.
    val profileImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        uri?.let {
            // The URI's string form is stored, with a read permission that outlives this process, and
            // it is saved straight away rather than waiting for the screen to close.
            context.contentResolver.takePersistableUriPermission(it, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            ProfileManager.profileImagePath = it.toString()
            ProfileManager.saveProfile(context)
        }
    }

    // imePadding on the Scaffold lifts the content above the soft keyboard, so the alias, location
    // and domain fields stay reachable while typing.
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Ajustes", fontStyle = androidx.compose.ui.text.font.FontStyle.Italic) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás")
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Profile section: the photo tile, two text fields that persist on every keystroke,
            // and the read-only user identifier.
            SettingsCard("Identidad del Ermitaño", Icons.Outlined.Person) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Surface(
                        modifier = Modifier
                            .size(160.dp)
                            .clickable { profileImageLauncher.launch(arrayOf("image/*")) },
                        shape = RoundedCornerShape(2.dp),
                        color = Color.White,
                        border = BorderStroke(0.5.dp, Color.Black.copy(alpha = 0.2f))
                    ) {
                        // When a path is stored, the model is the saved URI string and the image
                        // is loaded from it. When the path is null, the model falls back to the
                        // platform camera drawable resource id.
                        AsyncImage(
                            model = ProfileManager.profileImagePath ?: android.R.drawable.ic_menu_camera,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }
                    
                    Spacer(Modifier.height(24.dp))
                    
                    // Each keystroke writes the whole new text into ProfileManager and saves the
                    // profile immediately on the calling thread. For example, typing a five-letter
                    // alias triggers five saves.
                    OutlinedTextField(
                        value = ProfileManager.hermitAlias,
                        onValueChange = { 
                            ProfileManager.hermitAlias = it
                            ProfileManager.saveProfile(context)
                        },
                        label = { Text("Alias del Ermitaño") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    
                    Spacer(Modifier.height(8.dp))
                    
                    // This field works the same way as the alias field: the value is read from
                    // ProfileManager and written back with a save on every change.
                    OutlinedTextField(
                        value = ProfileManager.imaginaryLocation,
                        onValueChange = { 
                            ProfileManager.imaginaryLocation = it
                            ProfileManager.saveProfile(context)
                        },
                        label = { Text("Ubicación en las Robinsones") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    
                    Spacer(Modifier.height(16.dp))
                    // The identifier is only displayed and cannot be edited from this screen.
                    Text(
                        text = "IDENTIFICADOR ÚNICO: #${ProfileManager.uniqueUserId}",
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.outline
                    )
                    Text(
                        text = "Úsalo para inscribir comentarios en Estacion-isla.example",
                        style = MaterialTheme.typography.bodySmall,
                        fontSize = 9.sp,
                        color = Color.Gray
                    )
                }
            }

            // Exactly one of the two chips is selected only when SettingsManager.language equals
            // "Español" or "English" exactly. Any other stored value leaves both chips unselected.
            SettingsCard("Lengua Natal", Icons.Default.Language) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The field is assigned before the coroutine starts, so the save that runs
                    // inside it sees the new language.
                    FilterChip(
                        selected = SettingsManager.language == "Español",
                        onClick = { 
                            SettingsManager.language = "Español"
                            scope.launch { SettingsManager.save(context) }
                        },
                        label = { Text("Español") }
                    )
                    // This chip is the mirror of the Spanish one, with the same
                    // assign-then-launch-save order.
                    FilterChip(
                        selected = SettingsManager.language == "English",
                        onClick = { 
                            SettingsManager.language = "English"
                            scope.launch { SettingsManager.save(context) }
                        },
                        label = { Text("English") }
                    )
                }
            }

            // The island preferences card holds three persisted toggles and the atmosphere chip
            // row, spaced 16dp apart.
            SettingsCard("Preferencias de la Isla", Icons.Outlined.CompassCalibration) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The subtitle names the city read from LighthousePrefs when the screen
                    // opened, so it reads "Vinculado a La Inmensidad." when no city has been
                    // stored.
                    CheckboxItem(
                        title = "Observatorio Meteorológico",
                        subtitle = "Vinculado a $lastLighthouseCity.",
                        checked = SettingsManager.explorationEnabled
                    ) { 
                        // The new checkbox value is written first and then saved asynchronously.
                        // The checkbox's displayed state comes only from
                        // SettingsManager.explorationEnabled.
                        SettingsManager.explorationEnabled = it
                        scope.launch { SettingsManager.save(context) }
                    }
                    CheckboxItem(
                        title = "Acústica Natural",
                        subtitle = "Murmullo del viento y oleaje.",
                        checked = SettingsManager.naturalAcousticsEnabled
                    ) { 
                        SettingsManager.naturalAcousticsEnabled = it
                        scope.launch { SettingsManager.save(context) }
                    }
                    CheckboxItem(
                        title = "Respuesta Háptica",
                        subtitle = "Vibración de precisión mecánica en minijuegos.",
                        checked = SettingsManager.hapticFeedbackEnabled
                    ) { 
                        SettingsManager.hapticFeedbackEnabled = it
                        scope.launch { SettingsManager.save(context) }
                    }
                    
                    // Only the time of day can be picked here. The weather is passed through
                    // unchanged.
                    Text("Atmósfera Visual", style = MaterialTheme.typography.labelSmall)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // One chip is drawn per IslandTime entry, labelled with its enum name. A
                        // click reports (time, islandWeather), for example (DAY, SUNNY) when the
                        // weather is sunny. Because selected compares against the islandTime
                        // parameter, the highlight moves only after the caller passes the new time
                        // back in.
                        IslandTime.entries.forEach { time ->
                            FilterChip(
                                selected = islandTime == time,
                                onClick = { onAtmosphereChange(time, islandWeather) },
                                label = { Text(time.name, fontSize = 10.sp) }
                            )
                        }
                    }
                }
            }

            // The alerts card has one persisted toggle, which follows the same assign-then-save
            // order as the island toggles.
            SettingsCard("Señales y Alertas", Icons.Default.Notifications) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This toggle reads and writes SettingsManager.notificationsForAgendaOnly and
                    // saves asynchronously after each change.
                    CheckboxItem(
                        title = "Alertas de Agenda",
                        subtitle = "Solo eventos culturales programados.",
                        checked = SettingsManager.notificationsForAgendaOnly
                    ) { 
                        SettingsManager.notificationsForAgendaOnly = it
                        scope.launch { SettingsManager.save(context) }
                    }
                    CheckboxItem(
                        title = "Mensajes en Botella",
                        subtitle = "Avisar al encontrar botellas.",
                        checked = true
                    ) { }
                }
            }

            // Lists the current source URLs, each with a remove button, and ends with a field for
            // adding a new domain. Both add and remove replace the whole list and then launch a
            // library sync.
            SettingsCard("Fuentes de la Red", Icons.Default.Language) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Iterates a snapshot of the list. Removing an entry assigns a new list rather
                    // than changing the one being iterated.
                    SettingsManager.sourceWebs.forEach { url ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(Icons.Default.Language, null, modifier = Modifier.size(16.dp), tint = Color.Gray)
                            Spacer(Modifier.width(8.dp))
                            Text(text = url.removePrefix("https://"), style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                            // The filter removes every entry equal to this URL, so a domain that
                            // was added twice disappears with a single tap. The list is replaced
                            // before syncLibrary is launched, so the sync works from the shortened
                            // list.
                            IconButton(onClick = { 
                                SettingsManager.sourceWebs = SettingsManager.sourceWebs.filter { it != url }
                                scope.launch { SettingsManager.syncLibrary(context) }
                            }) {
                                Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp))
                            }
                        }
                    }
                    // The draft text is kept only in local composition state and is never
                    // persisted until it is added.
                    var newUrl by remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                        OutlinedTextField(
                            value = newUrl,
                            onValueChange = { newUrl = it },
                            label = { Text("Añadir dominio") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        // Blank input, including input that is only spaces, is ignored.
                        IconButton(onClick = { 
                            if (newUrl.isNotBlank()) {
                                SettingsManager.sourceWebs = SettingsManager.sourceWebs + (if (newUrl.startsWith("http")) newUrl else "https://$newUrl")
                                newUrl = ""
                                // The field is cleared and the list updated before the sync
                                // starts, so the sync sees the added entry.
                                scope.launch { SettingsManager.syncLibrary(context) }
                            }
                        }) {
                            Icon(Icons.Default.Add, contentDescription = "Guardar")
                        }
                    }
                }
            }

            // Holds the link to the manifesto screen and the irreversible data wipe, which is
            // guarded by a confirmation dialog.
            SettingsCard("Código de Honor", Icons.AutoMirrored.Filled.Logout) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The dialog's visibility is local to this card. It starts hidden each time
                    // the screen is composed again from scratch.
                    var showDeleteDialog by remember { mutableStateOf(false) }

                    TextButton(onClick = onNavigateToManifesto, modifier = Modifier.fillMaxWidth()) { Text("MANIFIESTO ÉTICO") }

                    Button(
                        onClick = { showDeleteDialog = true },
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                        shape = RoundedCornerShape(0.dp),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("BORRAR DATOS", fontWeight = FontWeight.Bold)
                    }

                    // Dismissing the dialog, either by tapping outside it or by pressing Cancel,
                    // only hides it and changes no data.
                    if (showDeleteDialog) {
                        AlertDialog(
                            onDismissRequest = { showDeleteDialog = false },
                            title = { Text("¿Entregar las llaves?") },
                            text = { Text("Esta acción es irreversible. Se borrarán todo tu progreso y resetearán tus zarpas verdes.") },
                            confirmButton = {
                                Button(
                                    onClick = { 
                                        // Wipe stored preferences and the local archive files
                                        context.getSharedPreferences("robinsones_prefs", android.content.Context.MODE_PRIVATE).edit().clear().apply()
                                        context.getSharedPreferences("LighthousePrefs", android.content.Context.MODE_PRIVATE).edit().clear().apply()
                                        val filesToDelete = listOf("INVENTARIO_AURORA.txt", "BITACORA_EXPEDICION.txt")
                                        filesToDelete.forEach { fileName ->
                                            File(context.filesDir, fileName).delete()
                                        }
                                        scope.launch {
                                            // The database is emptied first; reloading after the
                                            // wipe then makes SettingsManager's in-memory values
                                            // match the defaults. Navigation back happens only
                                            // after the reload finishes.
                                            clearDatabaseAndGoBack(context) {
                                                SettingsManager.load(context)
                                                onBack()
                                            }
                                        }
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                                ) { Text("Confirmar") }
                            },
                            dismissButton = { TextButton(onClick = { showDeleteDialog = false }) { Text("Cancelar") } }
                        )
                    }
                }
            }

            // The footer follows: the station notice, the version label, a back button and an exit
            // button.
            Spacer(modifier = Modifier.height(32.dp))
            
            Text(
                text = "Visita nuestra estación en: www.estacion-isla.example",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            
            // The version label is a fixed string shown on screen and is not read from build data.
            Text(
                text = "Versión 0.3 - El Archivo del Aurora",
                style = MaterialTheme.typography.labelSmall,
                color = Color.Gray.copy(alpha = 0.6f)
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // This button does the same thing as the top bar's back arrow. Both call onBack.
            Button(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(0.dp)
            ) {
                Text("VOLVER A LA PLAYA")
            }
            
            Spacer(modifier = Modifier.height(12.dp))
            
            // Exiting is delegated entirely to the caller. The default onExitApp does nothing, so
            // the button has no effect unless a handler is supplied.
            OutlinedButton(
                onClick = onExitApp,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(0.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.5f))
            ) {
                Text("SALIR DE LA INMENSIDAD", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * Frames one settings section: a header row with an icon and a title, a 16dp gap, and a tinted
 * bordered surface holding the caller's content.
 */
@Composable
fun SettingsCard(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    // The 32dp bottom padding spaces consecutive cards, because the parent column adds no spacing
    // between them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header icon is decorative and has no content description, so accessibility services
        // read only the title.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.outline)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = title, 
                style = MaterialTheme.typography.titleLarge, 
                fontSize = 18.sp,
                color = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The background is a fixed colour at half opacity rather than a theme colour, so it does
        // not change with the colour scheme.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFF4F1E8).copy(alpha = 0.5f),
            border = BorderStroke(0.5.dp, Color.Black.copy(alpha = 0.1f))
        ) {
            // Content sits 16dp inside the border and is anchored to the top start corner of the
            // surface.
            Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
                content()
            }
        }
    }
}

/**
 * Draws a controlled checkbox next to a bold title and a grey subtitle. The box shows the checked
 * value passed in, and a tap only reports the requested new value to the caller.
 */
@Composable
fun CheckboxItem(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The row itself is not clickable, so tapping the title or subtitle does not toggle anything.
    // Only the checkbox reacts to taps.
    Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        // onCheckedChange receives the requested state, which is the opposite of checked. The box
        // flips only if the caller stores that value and recomposes with it.
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = Color.Gray)
        }
    }
}
