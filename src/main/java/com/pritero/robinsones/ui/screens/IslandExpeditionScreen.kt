/*
 * Builds the island expedition screen. It shows a map card with markers for discovered landmarks
 * and a status overlay, the backpack contents, the current story passage with an optional scene
 * image, and either an action box or a rest prompt. All game state is read from StoryManager and
 * CartographyManager during composition; the screen itself keeps only the typed action and a busy
 * flag. A submitted action runs in a coroutine that advances the story and then consumes an
 * expedition day, and the busy flag blocks new submissions until both calls return.
 * InventoryItemView turns each backpack item name into an image tile, or into a plain text chip
 * when no picture matches.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.R
import com.pritero.robinsones.data.CartographyManager
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.ui.utils.ResStrings
import kotlinx.coroutines.launch

/**
 * Opt-ins are needed for CenterAlignedTopAppBar (Material3 experimental) and for FlowRow in the
 * backpack section.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun IslandExpeditionScreen(onBack: () -> Unit) {
    // The context is passed to StoryManager calls and to the resource lookup for scene images, so
    // it must be the Android context of this composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // isGenerating is the screen's only lock: it disables the action button, shows the map
    // spinner, and is cleared only after both story calls in the launched coroutine finish.
    var isGenerating by remember { mutableStateOf(false) }
    var userAction by remember { mutableStateOf("") }
    
    // Read on each recomposition rather than remembered, so it decides between the action box and
    // the rest prompt from StoryManager's current answer.
    val isAvailable = StoryManager.isExpeditionAvailable()

    // imePadding lifts the whole scaffold above the soft keyboard so the action field stays
    // visible while typing.
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = { 
            CenterAlignedTopAppBar(
                title = { Text(ResStrings["expedition_title"], style = MaterialTheme.typography.headlineSmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { 
                    IconButton(onClick = onBack) { 
                        // The compass drawable serves as the back button; with a null description,
                        // screen readers get no label for it.
                        Icon(painter = painterResource(id = R.drawable.sym_brujula), contentDescription = null, modifier = Modifier.size(16.dp)) 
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
            // The fixed 1.5 ratio sets the map's height from its width, for example 300dp wide
            // gives 200dp tall, and the marker math below depends on those bounds.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.5f),
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF4F1E8),
                border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.2f))
            ) {
                // BoxWithConstraints exposes the measured map size, so landmark positions can be
                // given as fractions of width and height rather than in fixed dp.
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // Each landmark offset is multiplied by these sizes, so a marker at x = 0.5 on
                    // a 300dp map lands at 150dp.
                    val scaleX = maxWidth
                    val scaleY = maxHeight
                    
                    // MAPA BASE
                    Image(
                        painter = painterResource(id = R.drawable.img_island_map),
                        contentDescription = "Mapa de la Isla",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        alpha = 0.8f
                    )

                    // MARCADORES DINÁMICOS
                    CartographyManager.landmarks.forEach { (name, offset) ->
                        val isDiscovered = StoryManager.discoveredAreas.contains(name)
                        // Undiscovered landmarks get no marker at all. A name counts only if it
                        // appears exactly in discoveredAreas.
                        if (isDiscovered) {
                            // The 12dp subtracted on each axis is half of the 24dp circle, which
                            // centres the marker on the landmark point. For example, 150dp becomes
                            // a left edge of 138dp.
                            Box(
                                modifier = Modifier
                                    .offset(x = scaleX * offset.x - 12.dp, y = scaleY * offset.y - 12.dp)
                                    .size(24.dp)
                                    .background(MaterialTheme.colorScheme.primary.copy(alpha=0.6f), CircleShape)
                                    .border(1.dp, Color.White.copy(alpha=0.8f), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // The landmark name doubles as the icon's accessibility
                                // description.
                                Icon(
                                    imageVector = Icons.Default.Explore,
                                    contentDescription = name,
                                    tint = Color.White,
                                    modifier = Modifier.size(14.dp)
                                )
                            }
                        }
                    }

                    // The status overlay sits in the map's top-left corner on a translucent white
                    // panel, so the map stays partly visible behind it.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .background(Color.White.copy(alpha=0.7f), RoundedCornerShape(4.dp))
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The two labels are pushed to opposite ends of the overlay row by
                        // SpaceBetween.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            // The day total is written as a literal 10 in the label and is not
                            // read from StoryManager.
                            Text("JORNADA ${StoryManager.currentJornada} / 10", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                            Text("FASE: ${StoryManager.currentGoal}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                        }
                        // The escape bar and its percentage are drawn only while the goal string
                        // equals "ESCAPAR" exactly, with the same spelling and case.
                        if (StoryManager.currentGoal == "ESCAPAR") {
                            Spacer(modifier = Modifier.height(4.dp))
                            // escapeProgress is treated as a percent and scaled to 0..1 for the
                            // bar. For example, 45 becomes 0.45.
                            LinearProgressIndicator(
                                progress = { StoryManager.escapeProgress.toFloat() / 100f },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp),
                                color = MaterialTheme.colorScheme.primary,
                                trackColor = Color.LightGray.copy(alpha=0.5f)
                            )
                            // Shows the same value as the bar, as a whole percent.
                            Text("Progreso de Huida: ${StoryManager.escapeProgress}%", fontSize = 8.sp, color = MaterialTheme.colorScheme.primary)
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // With no discovered areas, joinToString yields an empty string and the
                        // label shows just "Explorado: ".
                        Text("Explorado: ${StoryManager.discoveredAreas.joinToString(", ")}", fontSize = 9.sp, color = Color.DarkGray)
                    }

                    // The spinner is centred over the map only while an action is being processed.
                    if (isGenerating) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            // Modifier.align(Alignment.Start) overrides the parent Column's centred alignment for
            // this label only.
            Text(ResStrings["inventory_label"], modifier = Modifier.align(Alignment.Start), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            Spacer(modifier = Modifier.height(8.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(2.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.1f))
            ) {
                // An empty inventory shows a message instead of an empty FlowRow.
                if (StoryManager.inventory.isEmpty()) {
                    Text(ResStrings["msg_empty_backpack"], modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                } else {
                    // FlowRow wraps the 80dp item tiles onto new lines when they no longer fit the
                    // width.
                    FlowRow(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        StoryManager.inventory.forEach { item -> 
                            InventoryItemView(item) 
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The pattern takes a single digit only. "[ESCENA: 4]" gives 4, while "[ESCENA: 12]"
            // does not match, so no scene image is chosen for it.
            val sceneMatch = Regex("\\[ESCENA: (\\d)\\]").find(StoryManager.narrativeContext)
            val sceneNumber = sceneMatch?.groupValues?.get(1)?.toIntOrNull()
            // Every single-digit scene tag is stripped from the displayed text, not only the first
            // one. For example, "[ESCENA: 4] La playa" is shown as "La playa".
            val cleanNarrative = StoryManager.narrativeContext
                .replace(Regex("\\[ESCENA: \\d\\]"), "")
                .trim()

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(2.dp),
                color = Color(0xFFFCF9F2),
                border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.1f))
            ) {
                // The image, if any, is placed above the passage text in this column.
                Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.Start) {
                    if (sceneNumber != null) {
                        // The drawable is looked up by name at runtime, for example "imagen4" for
                        // scene 4. getIdentifier returns 0 when no such drawable exists.
                        val resId = context.resources.getIdentifier("imagen$sceneNumber", "drawable", context.packageName)
                        // Checking for 0 avoids calling painterResource with an invalid id when a
                        // scene has no matching picture.
                        if (resId != 0) {
                            Image(
                                painter = painterResource(id = resId),
                                contentDescription = "Escena $sceneNumber",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(180.dp)
                                    .padding(bottom = 16.dp)
                                    .clip(RoundedCornerShape(2.dp)),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    // The passage is shown without scene tags and with surrounding whitespace
                    // trimmed.
                    Text(text = cleanNarrative, style = MaterialTheme.typography.bodyLarge, fontStyle = FontStyle.Italic, lineHeight = 28.sp)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // When no expedition is available, the input is replaced by a rest prompt whose button
            // calls StoryManager.restAtShelter.
            if (isAvailable) {
                // The field text lives only in local state until the button submits it.
                OutlinedTextField(value = userAction, onValueChange = { userAction = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Acción") }, placeholder = { Text("¿Qué quieres hacer?") }, colors = TextFieldDefaults.colors(focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent))
                Spacer(modifier = Modifier.height(16.dp))

                // The check inside onClick repeats the enabled condition, so a click that arrives
                // while busy or with blank text does nothing.
                Button(onClick = {
                    if (userAction.isNotBlank() && !isGenerating) {
                        // The flag is set before the coroutine starts, so a second tap in the same
                        // frame is already rejected.
                        isGenerating = true
                        // Advancing the story comes first, and the day is consumed only after
                        // advanceExpedition returns.
                        scope.launch { 
                            StoryManager.advanceExpedition(context, userAction)
                            StoryManager.consumeExpeditionDay()
                            // Clearing the text and the busy flag together re-enables input only
                            // after both story calls are done.
                            userAction = ""; isGenerating = false 
                        }
                    }
                }, modifier = Modifier.fillMaxWidth(), enabled = !isGenerating && userAction.isNotBlank(), shape = RoundedCornerShape(0.dp)) { 
                    Text(ResStrings["btn_expedition"]) 
                }
            } else {
                // The rest button launches restAtShelter without the busy flag, so the button
                // stays enabled while that call runs.
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)) { Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) { Text("Has completado tus jornadas de expedición por ahora.", style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center); Text("Debes descansar en el refugio. La selva volverá a abrir sus rumbos en el próximo ciclo solar.", style = MaterialTheme.typography.labelSmall, color = Color.Gray, fontStyle = FontStyle.Italic, textAlign = TextAlign.Center); Spacer(modifier = Modifier.height(16.dp)); Button(onClick = { scope.launch { StoryManager.restAtShelter(context) } }) { Text("Volver al Refugio") } } }
            }

            // Leaves through the same onBack callback as the top bar icon, without saving or
            // resetting anything here.
            TextButton(onClick = onBack, modifier = Modifier.padding(top = 8.dp)) { Text("Terminar Sesión y Regresar") }
            // Launches resetIslandExpedition in the screen's scope and does not ask for
            // confirmation first.
            TextButton(onClick = { scope.launch { resetIslandExpedition(context) } }) { Text(ResStrings["burn_journal"], color = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * Maps an inventory item name to a picture by keyword: it lowercases and trims the name, then the
 * first matching branch wins. For example, "Llave de oro" picks the key image, because "llave" is
 * tested before "oro". Both accented and plain spellings are accepted for some words. The five
 * botanical keywords share the herbario image, and "guía" maps to the camp image. A name that
 * matches nothing gives 0 and is shown as a small text chip. The lookup is remembered per item
 * name, so it reruns only when the name changes.
 */
@Composable
fun InventoryItemView(itemName: String) {
    val context = LocalContext.current
    val resId = remember(itemName) {
        val name = itemName.trim().lowercase()
        when {
            name.contains("machete") -> R.drawable.item_machete
            name.contains("catalejo") -> R.drawable.item_catalejo
            name.contains("brújula") || name.contains("brujula") -> R.drawable.item_brujula
            name.contains("sello") -> R.drawable.item_sello
            name.contains("lupa") || name.contains("lente") -> R.drawable.item_lupa
            name.contains("llave") -> R.drawable.item_llave
            name.contains("oro") -> R.drawable.item_oro
            name.contains("ídolo") || name.contains("idolo") -> R.drawable.item_idolo
            name.contains("navaja") -> R.drawable.item_navaja
            name.contains("cantimplora") -> R.drawable.item_cantimplora
            
            name.contains("guía") || name.contains("guia") -> R.drawable.campamentos
            
            // Botánicos
            name.contains("orchis") || name.contains("orquis") -> R.drawable.herbario
            name.contains("mycena") -> R.drawable.herbario
            name.contains("liana") -> R.drawable.herbario
            name.contains("datura") -> R.drawable.herbario
            name.contains("artocarpus") -> R.drawable.herbario
            
            else -> 0
        }
    }

    // 0 serves as the no-match value because no Android resource has id 0.
    if (resId != 0) {
        // A matched item gets a fixed 80dp white tile.
        Surface(
            modifier = Modifier
                .size(80.dp),
            shape = RoundedCornerShape(4.dp),
            color = Color.White,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)),
            shadowElevation = 2.dp
        ) {
            // The name strip is drawn after the image, so it overlays the tile's bottom edge.
            Box(contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(id = resId),
                    contentDescription = itemName,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(6.dp),
                    contentScale = ContentScale.Fit
                )
                
                // Etiqueta inferior simple
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(Color(0xFF2C221E))
                        .padding(vertical = 1.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The label is drawn in uppercase in 7sp text on a dark strip, and long names
                    // wrap within the 80dp width.
                    Text(
                        text = itemName.uppercase(),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFFE8E4D8),
                        fontSize = 7.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        lineHeight = 8.sp,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    } else {
        // Fallback muy discreto
        Surface(
            color = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.4f),
            shape = RoundedCornerShape(4.dp)
        ) {
            // Unmatched items show their original name as given, not trimmed or uppercased.
            Text(itemName, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), fontSize = 10.sp)
        }
    }
}
