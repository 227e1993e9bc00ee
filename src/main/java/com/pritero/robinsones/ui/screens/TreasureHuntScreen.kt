/*
 * Shows a treasure hunt screen. Treasures come from TreasureHuntManager and appear as flag pins on
 * an island map or as a scrolling list of real-world places, and they are revealed one link of a
 * chain at a time. TreasureHuntScreen holds all screen state (tab, selected treasure, bury-dialog
 * flag, solved ids) and derives the visible treasures from the solved ids. IslandMapContent and
 * RealWorldContent draw those treasures and report a tap back through a callback, which opens
 * TreasureDetailOverlay. Solving in the overlay adds the id and so reveals the next link, while
 * BuryTreasureDialog gathers fields and hands them to TreasureHuntManager.buryTreasure.
 */
package com.pritero.robinsones.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.TipsAndUpdates
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.R
import com.pritero.robinsones.data.AnonymousTreasure
import com.pritero.robinsones.data.CartographyManager
import com.pritero.robinsones.data.TreasureHuntManager
import com.pritero.robinsones.data.TreasureType

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TreasureHuntScreen(onBack: () -> Unit) {
    var selectedTab by remember { mutableIntStateOf(0) } // 0: Island, 1: RealWorld
    // A null value means no overlay is shown. A tap in either tab's content sets it, and it is
    // cleared by switching tabs, dismissing the overlay or solving.
    var selectedTreasure by remember { mutableStateOf<AnonymousTreasure?>(null) }
    // Only the bury icon in the top bar sets this to true, and the dialog's own callbacks set it
    // back to false.
    var isBuryingMode by remember { mutableStateOf(false) }
    
    // History of solved treasures in this instance
    val solvedIds = remember { mutableStateListOf<String>() }
    
    // Filter logic for chain reveal
    val allTreasures = TreasureHuntManager.availableTreasures
    
    // Chain filtering logic
    val visibleTreasures = remember(allTreasures, solvedIds.size) {
        // The block is recomputed when allTreasures changes or when the solved count changes. Ids
        // are only ever added, so each solve changes the size. A treasure that no other treasure
        // names as nextClueId is a chain start and shows until solved. Example: if A points to B
        // and B points to C, only A shows at first. After A is solved, B shows and A hides. After
        // B is solved, C shows.
        allTreasures.filter { treasure ->
            val isStart = allTreasures.none { it.nextClueId == treasure.id }
            // A treasure named by several predecessors is revealed as soon as any one of them is
            // solved. Each treasure scans the whole list twice, so the cost grows with the square
            // of the list size.
            val leadsToThis = allTreasures.any { it.nextClueId == treasure.id && solvedIds.contains(it.id) }
            
            // Reveal if it's a start point OR if the previous clue in chain was solved
            val isRevealed = isStart || leadsToThis
            
            // But only if NOT already solved itself
            isRevealed && !solvedIds.contains(treasure.id)
        }
    }

    // The context is read here during composition because a CompositionLocal cannot be read inside
    // the onClick lambda that starts the activity.
    val context = LocalContext.current
    
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("TESOROS DE LA ISLA", style = MaterialTheme.typography.labelLarge) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, null, tint = MaterialTheme.colorScheme.primary)
                    }
                },
                actions = {
                    IconButton(onClick = {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://islands.example/caza_tutorial.php"))
                        context.startActivity(intent)
                    }) {
                        // This icon belongs to the help button, whose click opens a tutorial web
                        // page through an ACTION_VIEW intent built with the context captured
                        // above.
                        Icon(Icons.Default.HelpOutline, null, tint = MaterialTheme.colorScheme.primary)
                    }
                    IconButton(onClick = { isBuryingMode = true }) {
                        // Tapping this only raises the flag, and BuryTreasureDialog is then
                        // composed at the end of the Scaffold content.
                        Icon(Icons.Default.TipsAndUpdates, null, tint = MaterialTheme.colorScheme.primary)
                    }
                }
            )
        },
        bottomBar = {
            NavigationBar(containerColor = MaterialTheme.colorScheme.background) {
                // Each tab switch also clears the selection, so an overlay opened in one tab never
                // stays over the other tab's content.
                NavigationBarItem(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0; selectedTreasure = null },
                    icon = { Icon(Icons.Default.Map, null) },
                    label = { Text("ISLA") }
                )
                NavigationBarItem(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1; selectedTreasure = null },
                    icon = { Icon(Icons.Default.Public, null) },
                    label = { Text("MUNDO REAL") }
                )
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Background Content
            if (selectedTab == 0) {
                // Both tabs get the same chain-filtered list and each keeps only its own type.
                // Solving a REAL treasure can therefore reveal a VIRTUAL one, and the reverse.
                IslandMapContent(visibleTreasures, selectedTreasure) { selectedTreasure = it }
            } else {
                RealWorldContent(visibleTreasures) { selectedTreasure = it }
            }
            
            // Detail Overlay
            selectedTreasure?.let { treasure ->
                TreasureDetailOverlay(
                    treasure = treasure,
                    onSolved = {
                        solvedIds.add(treasure.id)
                        selectedTreasure = null
                    },
                    onDismiss = { selectedTreasure = null }
                )
            }
        }
            
        // Bury mode dialog
        if (isBuryingMode) {
            // The dialog always passes 0 as the availability value. It is closed only after
            // buryTreasure returns.
            BuryTreasureDialog(
                onDismiss = { isBuryingMode = false },
                onBury = { loc, clue, type, avail, pos, sol ->
                    TreasureHuntManager.buryTreasure(loc, clue, type, avail, pos, sol)
                    isBuryingMode = false
                }
            )
        }
    }
}

/**
 * Draws the map image and, on top of it, one flag button for each VIRTUAL treasure. Each pin is
 * placed at mapPos, read as fractions of the padded box's width and height. Those are fractions of
 * the box, not of the area the fitted image actually covers. A treasure with no mapPos falls back
 * to the centre (0.5, 0.5). Subtracting 24dp, half of the 48dp IconButton, centres the button on
 * the point. Example: with maxWidth 300dp and x 0.5, the button starts at 150 − 24 = 126dp.
 */
@Composable
fun IslandMapContent(
    treasures: List<AnonymousTreasure>,
    selected: AnonymousTreasure?,
    onSelect: (AnonymousTreasure) -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Image(
            painter = painterResource(id = R.drawable.img_island_map),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
            alpha = 0.8f
        )
        
        // Pins for virtual treasures
        treasures.filter { it.type == TreasureType.VIRTUAL }.forEach { t ->
            val pos = t.mapPos ?: Offset(0.5f, 0.5f)
            IconButton(
                onClick = { onSelect(t) },
                modifier = Modifier.offset(x = maxWidth * pos.x - 24.dp, y = maxHeight * pos.y - 24.dp)
            ) {
                // The selection check uses AnonymousTreasure's equals, and the tint switches
                // between primary for the selected pin and outline for the others.
                Icon(
                    Icons.Default.Flag, 
                    null, 
                    tint = if (selected == t) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
                )
            }
        }
    }
}

/**
 * Lists the REAL treasures as clickable cards that show only locationName, inside a vertically
 * scrolling column. A tap reports the treasure through onSelect.
 */
@Composable
fun RealWorldContent(
    treasures: List<AnonymousTreasure>,
    onSelect: (AnonymousTreasure) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("ECOS DEL MUNDO REAL", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(16.dp))
        treasures.filter { it.type == TreasureType.REAL }.forEach { t ->
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp)
                    .clickable { onSelect(t) },
                shape = RoundedCornerShape(4.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLow,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.1f))
            ) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.LocationOn, null, tint = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.width(16.dp))
                    Text(t.locationName, style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}

/**
 * Receives BoxScope so it can pin itself to the bottom of the screen's Box with align. The code
 * input and error flag are remembered inside this composable. It shows the location and clue, plus
 * a code field when the treasure has a solutionCode. Its main button calls onSolved once the code
 * matches, or at once when there is no code.
 */
@Composable
fun BoxScope.TreasureDetailOverlay(treasure: AnonymousTreasure, onSolved: () -> Unit, onDismiss: () -> Unit) {
    var codeInput by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .align(Alignment.BottomCenter),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f))
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(treasure.locationName.uppercase(), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            Text(treasure.clue, style = MaterialTheme.typography.bodyMedium, fontStyle = androidx.compose.ui.text.font.FontStyle.Italic)
            
            // A treasure without a solutionCode gets no input field, and its button solves it
            // directly.
            if (treasure.solutionCode != null) {
                Spacer(Modifier.height(16.dp))
                // Any edit clears the error flag, so the red state lasts only until the user types
                // again.
                OutlinedTextField(
                    value = codeInput,
                    onValueChange = { codeInput = it; isError = false },
                    label = { Text("Introduce Código de Acceso") },
                    isError = isError,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            
            Row(modifier = Modifier.align(Alignment.End).padding(top = 16.dp)) {
                TextButton(onClick = onDismiss) { Text("CERRAR") }
                Spacer(Modifier.width(8.dp))
                Button(onClick = {
                    if (treasure.solutionCode != null) {
                        // Only the input is trimmed, and both sides are upper-cased with Kotlin's
                        // locale-independent uppercase(). Example: an input of " abc " matches a
                        // code "Abc", but a code stored with spaces around it would not match.
                        if (codeInput.trim().uppercase() == treasure.solutionCode.uppercase()) {
                            onSolved()
                        } else {
                            isError = true
                        }
                    } else {
                        onSolved()
                    }
                }) {
                    // Only the label depends on isFinalPrize. Both labels lead to the same
                    // onSolved path.
                    Text(if (treasure.isFinalPrize) "RECLAMAR PREMIO" else "REVELAR SIGUIENTE")
                }
            }
        }
    }
}

/**
 * Collects a type, a location, a clue and an optional solution code for a new treasure. Confirming
 * calls onBury only when the location is not blank. onBury receives the location, clue, type, a
 * fixed availability of 0, the landmark's coordinates from CartographyManager.landmarks when one
 * was picked (otherwise null), and the solution, or null when it is blank. There is no cancel
 * button, so closing goes through onDismissRequest.
 */
@Composable
fun BuryTreasureDialog(onDismiss: () -> Unit, onBury: (String, String, TreasureType, Long, Offset?, String?) -> Unit) {
    var location by remember { mutableStateOf("") }
    var clue by remember { mutableStateOf("") }
    var solution by remember { mutableStateOf("") }
    var type by remember { mutableStateOf(TreasureType.VIRTUAL) }
    // This holds the picked landmark's name, which the confirm button uses as the key to look up
    // the map position.
    var selectedLandmark by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("ENTERRAR TESORO") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.verticalScroll(rememberScrollState())) {
                Row {
                    FilterChip(selected = type == TreasureType.VIRTUAL, onClick = { type = TreasureType.VIRTUAL }, label = { Text("VIRTUAL") })
                    Spacer(Modifier.width(8.dp))
                    FilterChip(selected = type == TreasureType.REAL, onClick = { type = TreasureType.REAL }, label = { Text("REAL") })
                }
                if (type == TreasureType.VIRTUAL) {
                    Text("Lugar del mapa:", style = MaterialTheme.typography.labelSmall)
                    // Picking a landmark, either on the row or on its radio button, sets both the
                    // landmark and the location text, so the location becomes the landmark's name.
                    CartographyManager.landmarks.keys.forEach { name ->
                        Row(modifier = Modifier.clickable { selectedLandmark = name; location = name }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = selectedLandmark == name, onClick = { selectedLandmark = name; location = name })
                            Text(name, fontSize = 11.sp)
                        }
                    }
                } else {
                    // For REAL treasures the location is free text, and no landmark position is
                    // picked here.
                    TextField(value = location, onValueChange = { location = it }, placeholder = { Text("Lugar físico") })
                }
                TextField(value = clue, onValueChange = { clue = it }, placeholder = { Text("Pista / Referencia") })
                // A blank solution is turned into null on confirm, which later makes the detail
                // overlay skip its code field.
                TextField(value = solution, onValueChange = { solution = it }, placeholder = { Text("Código de solución (opcional)") })
            }
        },
        confirmButton = {
            Button(onClick = { if (location.isNotBlank()) onBury(location, clue, type, 0, selectedLandmark?.let { CartographyManager.landmarks[it] }, solution.takeIf { it.isNotBlank() }) }) { Text("ENTERRAR") }
        }
    )
}
