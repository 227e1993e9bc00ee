/*
 * Runs a travel game over a fixed graph of twenty cities drawn on a world map. The file-level
 * routes and trips lists are joined into cityNodes; each node's connections are the ids at the
 * other end of the routes that touch it. The screen keeps the current city, the visited set and an
 * animated trip in remembered state. travelTo checks a move and sets a path, and a LaunchedEffect
 * steps through that path, then either enters an already-visited city or opens the new city's
 * minigame. Winning through win marks the city visited and moves the player there. The tour is
 * complete when every city is visited.
 */
package com.pritero.robinsones.ui.screens

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.pritero.robinsones.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The city pairs that getGeographicPath routes; they are the travel game's connections. */
private val routes = listOf(
    6 to 7, 7 to 8, 4 to 5, 5 to 6, 0 to 1, 1 to 2, 0 to 4, 12 to 13, 12 to 15, 2 to 3, 3 to 13, 6 to 16,
    11 to 12, 2 to 11, 10 to 11, 14 to 15, 13 to 14, 16 to 17, 16 to 18, 17 to 19, 15 to 17, 18 to 19, 9 to 10, 0 to 7
)

/**
 * There is one record per city: the transport name and drawable for the trip, the memory text
 * shown on the first arrival after winning, the dream text shown on later arrivals, and the
 * minigame to win.
 */
private class CityTrip(val transport: String, val transportRes: Int, val memory: String, val dream: String, val minigame: MinigameType)

/**
 * The list index becomes the city id in cityNodes. Entry order must therefore match the ids used
 * in routes, START_CITY and cityPositions; reordering entries moves cities on the map and changes
 * their connections.
 */
private val trips = listOf(
    CityTrip("Tren de Charing Cross", R.drawable.img_tren_vapor, "La niebla del Támesis olía a carbón y a té.", "Soñé con un reloj que marcaba las horas de todos los mares.", MinigameType.MORSE_CODE),
    CityTrip("Ferrocarril del Norte", R.drawable.img_tren_vapor, "Un pintor me regaló un boceto del Sena.", "Soñé con una torre de hierro que tocaba la luna.", MinigameType.EINSTEIN_RIDDLE),
    CityTrip("Orient Express", R.drawable.img_tren_vapor, "El bazar me vendió una llave sin cerradura.", "Soñé con cúpulas que cantaban al atardecer.", MinigameType.LOCK_PICK),
    CityTrip("Vapor del Egeo", R.drawable.img_vapor, "Las pirámides guardaban silencio bajo el sol.", "Soñé con un laberinto de arena que cambiaba cada noche.", MinigameType.MAZE),
    CityTrip("Vapor del Norte", R.drawable.img_vapor, "El hielo crujía como pan recién hecho.", "Soñé con auroras que dibujaban constelaciones.", MinigameType.STAR_MAP),
    CityTrip("Diligencia Imperial", R.drawable.img_diligencia, "Una anciana me enseñó a abrir muñecas de madera.", "Soñé con una muñeca que guardaba el invierno.", MinigameType.MATRYOSHKA),
    CityTrip("Puerto de Bombay", R.drawable.img_paquebote, "El puerto era un mar de especias.", "Soñé con un elefante que contaba historias.", MinigameType.BOMBAY),
    CityTrip("Estación de Calcuta", R.drawable.img_tren_vapor, "El río sagrado llevaba flores hacia el mar.", "Soñé con números que bailaban en cuadrícula.", MinigameType.SUDOKU_MINI),
    CityTrip("Navío a Yokohama", R.drawable.img_navio_guerra, "Los relojeros trabajaban engranajes diminutos.", "Soñé con un puente de papel sobre la bahía.", MinigameType.GEARS),
    CityTrip("Diligencia de California", R.drawable.img_diligencia, "Los buscadores de oro jugaban a las cartas.", "Soñé con una pepita que brillaba como un faro.", MinigameType.VEINTIUNO),
    CityTrip("Altiplano Mexicano", R.drawable.img_pie, "El mercado sonaba a dados y a maíz tostado.", "Soñé con un volcán que dormía la siesta.", MinigameType.DICE),
    CityTrip("Goleta a Río", R.drawable.img_goleta, "La samba subía por los cerros.", "Soñé con palabras desordenadas como el carnaval.", MinigameType.ANAGRAM),
    CityTrip("Vapor del Plata", R.drawable.img_vapor, "En un café me retaron al tres en raya.", "Soñé con un tango que nunca terminaba.", MinigameType.TIC_TAC_TOE),
    CityTrip("Goleta del Cabo", R.drawable.img_goleta, "Los estibadores cargaban la bodega con arte.", "Soñé con una mesa que sostenía las nubes.", MinigameType.BALANCING),
    CityTrip("Navío de los Hornos", R.drawable.img_navio_guerra, "Las olas del cabo exigían buenos nudos.", "Soñé con un cabo que ataba dos océanos.", MinigameType.KNOT_TYING),
    CityTrip("La Aurora", R.drawable.img_aurora, "Aquí empezó todo: el naufragio y la arena.", "Soñé con las luces del barco que se apagaban.", MinigameType.LOGIC_PUZZLE),
    CityTrip("Paquebote del Índico", R.drawable.img_paquebote, "Un canguro cruzó la calle del puerto.", "Soñé con un bumerán que volvía con cartas.", MinigameType.SIDNEY),
    CityTrip("Canoa de Hawái", R.drawable.img_canoa, "Pesqué al alba con los isleños.", "Soñé con un pez que conocía mi nombre.", MinigameType.FISHING),
    CityTrip("Paquebote de Tianjin", R.drawable.img_paquebote, "En un templo movían discos de jade entre postes.", "Soñé con una muralla hecha de libros.", MinigameType.HANOI),
    CityTrip("Canoa polinesia", R.drawable.img_canoa, "Un trilero escondía perlas bajo cocos.", "Soñé con islas que se movían como conchas.", MinigameType.SHELL_GAME)
)

/** The 20 cities of the voyage, with the calibration screen's ids, names and positions. */
val cityNodes: List<CityNode> = trips.mapIndexed { id, t ->
    CityNode(id, getCityName(id), routes.mapNotNull { (a, b) -> if (a == id) b else if (b == id) a else null }, cityPositions[id],
        t.transport, t.memory, t.dream, transportRes = t.transportRes, minigame = t.minigame)
}

/** The HTML page of each minigame; FISHING plays natively. */
internal fun minigameFile(type: MinigameType): String? = when (type) {
    // The when is an expression over the enum with no else branch, so adding a MinigameType will
    // not compile until it gets a case here.
    MinigameType.GEARS -> MinigameHtml.GEARS
    MinigameType.MATRYOSHKA -> MinigameHtml.MATRYOSHKAS
    MinigameType.SHELL_GAME -> MinigameHtml.TRAPALA
    MinigameType.TIC_TAC_TOE -> MinigameHtml.TIC_TAC_TOE
    MinigameType.EINSTEIN_RIDDLE -> MinigameHtml.EINSTEIN_RIDDLE
    MinigameType.SUDOKU_MINI -> MinigameHtml.CALCUTA
    MinigameType.DICE -> MinigameHtml.DADOS
    MinigameType.HANOI -> MinigameHtml.HANOI
    MinigameType.VEINTIUNO -> MinigameHtml.VEINTIUNO
    // MORSE_CODE and SIGNALS both map to the same page.
    MinigameType.MORSE_CODE, MinigameType.SIGNALS -> MinigameHtml.TELEGRAFO
    MinigameType.LOGIC_PUZZLE -> MinigameHtml.LOGIC_PUZZLE
    MinigameType.ANAGRAM -> MinigameHtml.RIO
    MinigameType.STAR_MAP -> MinigameHtml.CONSTELACIONES
    MinigameType.KNOT_TYING -> MinigameHtml.KNOT_TYING
    MinigameType.BALANCING -> MinigameHtml.ESTIBADORES
    MinigameType.LOCK_PICK -> MinigameHtml.GANZUA
    MinigameType.MAZE -> MinigameHtml.MAZE
    MinigameType.SIDNEY -> MinigameHtml.SIDNEY
    MinigameType.BOMBAY -> MinigameHtml.BOMBAY
    // Returning null is what tells the overlay below to run the native fishing wait instead of a
    // WebView.
    MinigameType.FISHING -> null
}

/**
 * This is an index into trips and cityNodes: 15 is the sixteenth entry, whose trip is La Aurora.
 */
private const val START_CITY = 15

/**
 * The navigator's voyage: from Isla Aurora, travel along the routes from city to city; each new
 * city's minigame must be won to count it as visited, and visiting all twenty completes the tour.
 */
@OptIn(ExperimentalLayoutApi::class)
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun HamiltonianGameScreen(onBack: () -> Unit, onCalibrate: () -> Unit) {
    val context = LocalContext.current
    // The scope stays alive for as long as this screen is composed. Save coroutines launched in
    // win therefore keep running after playing is cleared and the overlay leaves composition.
    val scope = rememberCoroutineScope()
    // current is held as an unboxed Int state. Reads of it recompose whenever travel or a win
    // changes it.
    var current by remember { mutableIntStateOf(START_CITY) }
    // The set is replaced rather than mutated, and the assignment is what triggers recomposition.
    // Adding an id that is already present produces an equal set.
    var visited by remember { mutableStateOf(setOf(START_CITY)) }
    // A non-null trip means an animation is running. It blocks travelTo, disables the route
    // buttons and is the key of the LaunchedEffect below.
    var trip by remember { mutableStateOf<List<PathStep>?>(null) }
    // This carries the target city from travelTo to the effect, which reads it only after the last
    // step.
    var destination by remember { mutableStateOf<CityNode?>(null) }
    // This indexes the step of trip being shown; the effect advances it.
    var stepIndex by remember { mutableIntStateOf(0) }
    // Non-null while a city's minigame overlay is open; travelTo refuses moves during that time.
    var playing by remember { mutableStateOf<CityNode?>(null) }
    // An empty string hides the notice line, which is checked with isNotBlank below.
    var notice by remember { mutableStateOf("") }
    // This is looked up again on every recomposition, so it follows current after a move or a win.
    val node = cityNodes[current]

    // Completes a city. It first launches saves for two minigame types, then records the city as
    // visited and current, closes the overlay and shows the memory text. The saves run in separate
    // coroutines, so the state changes below happen without waiting for them.
    fun win(city: CityNode) {
        when (city.minigame) {
            MinigameType.TIC_TAC_TOE -> scope.launch { saveTicTacToeState(context) }
            MinigameType.SUDOKU_MINI -> scope.launch { saveSudokuState(context) }
            else -> {}
        }
        // For example, from visited {15}, winning city 16 gives {15, 16}, and the counter reads
        // 2/20.
        visited = visited + city.id
        current = city.id
        playing = null
        notice = city.memory
    }

    // Starts a trip only when no animation or minigame is running and the target is directly
    // connected to the current city.
    fun travelTo(city: CityNode) {
        if (trip != null || playing != null) return
        // For example, from city 15 the routes give connections 12, 14 and 17, so tapping city 0
        // only sets the no-route notice.
        if (city.id !in node.connections) {
            notice = "No hay ruta directa de ${node.name} a ${city.name}."
            return
        }
        // These writes happen in one click handler, so the next composition sees them together,
        // and the effect started by the new trip finds destination already set.
        destination = city
        stepIndex = 0
        // The steps returned for the current id, the target id and the node list drive the
        // animation and the transport row.
        trip = getGeographicPath(current, city.id, cityNodes)
    }

    // Setting a new path starts this block. Setting trip to null, here or with the restart button,
    // cancels a running loop; the relaunched block then returns at once.
    LaunchedEffect(trip) {
        val steps = trip ?: return@LaunchedEffect
        // Each step stays on screen for 700ms, so a three-step path takes 2.1s before arrival.
        for (i in steps.indices) { stepIndex = i; delay(700) }
        val city = destination!!
        // Clearing trip schedules this effect's cancellation, but the lines after it still run
        // because there is no suspension point left.
        trip = null
        // An already-visited city is entered directly and shows its dream text. An unvisited one
        // opens its minigame and becomes current only through win.
        if (city.id in visited) { current = city.id; notice = city.dream } else playing = city
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("El Viaje del Navegante", style = MaterialTheme.typography.headlineSmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } },
                actions = { TextButton(onClick = onCalibrate) { Text("CALIBRAR") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // aspectRatio 1.5 makes the map 1.5 times as wide as it is tall. BoxWithConstraints
            // provides maxWidth and maxHeight so the markers can use the same fractional positions
            // as the Canvas.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth().aspectRatio(1.5f)) {
                // FillBounds stretches the bitmap to the exact box, so a fractional position
                // always lands on the same point of the image at any width.
                Image(bitmap = ImageBitmap.imageResource(R.drawable.ic_planisferio), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                // The Canvas is drawn after the image and before the markers, so route lines sit
                // above the map and below the city dots.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Positions are fractions of the box. A node at x 0.5, y 0.25 on a canvas
                    // 300px wide and 200px tall is drawn at (150, 50).
                    routes.forEach { (a, b) ->
                        drawLine(Color.White.copy(alpha = 0.5f), Offset(cityNodes[a].pos.x * size.width, cityNodes[a].pos.y * size.height),
                            Offset(cityNodes[b].pos.x * size.width, cityNodes[b].pos.y * size.height), strokeWidth = 2f)
                    }
                }
                // The colour cases are checked in order: current, then visited, then the rest. The
                // current city therefore keeps its own colour even though it is also in visited.
                cityNodes.forEach { city ->
                    val color = when { city.id == current -> Color.Yellow; city.id in visited -> Color(0xFF2E7D32); else -> Color(0xFFC62828) }
                    // Subtracting 6dp, half of the 12dp size, centres each dot on its position.
                    // semantics gives the dot the city name for screen readers, and a tap goes
                    // through travelTo's checks.
                    Box(modifier = Modifier.offset(x = maxWidth * city.pos.x - 6.dp, y = maxHeight * city.pos.y - 6.dp).size(12.dp)
                        .background(color, CircleShape).border(1.dp, Color.White, CircleShape)
                        .semantics { contentDescription = city.name }.clickable { travelTo(city) })
                }
            }
            // When visited.size reaches cityNodes.size, which is 20, the completion message below
            // appears.
            Text("En ${node.name} · Visitadas: ${visited.size}/${cityNodes.size}", style = MaterialTheme.typography.labelSmall)
            trip?.let { steps ->
                val step = steps[stepIndex.coerceAtMost(steps.lastIndex)]
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // transportRes is nullable; a step without a drawable shows only its name.
                    step.transportRes?.let { Image(painterResource(it), contentDescription = null, modifier = Modifier.size(40.dp)) }
                    Text(step.transportName, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = 8.dp))
                }
            }
            if (notice.isNotBlank()) Text(notice, style = MaterialTheme.typography.bodySmall, fontStyle = FontStyle.Italic)
            // START_CITY is in the set from the start, so nineteen wins complete the tour.
            if (visited.size == cityNodes.size) {
                Text("¡Vuelta al mundo completada! Has pisado las veinte ciudades.", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            }
            Text("RUTAS DESDE ${node.name.uppercase()}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Only direct connections are listed, so travelTo's route check never rejects
                // these buttons. They are disabled during a trip, and travelTo still blocks them
                // while a minigame is open.
                node.connections.forEach { id ->
                    OutlinedButton(onClick = { travelTo(cityNodes[id]) }, enabled = trip == null, shape = RoundedCornerShape(0.dp)) {
                        Text(cityNodes[id].name + if (id in visited) " ✓" else "")
                    }
                }
            }
            // Restarting resets the position, visited set, notice, trip and overlay. Clearing trip
            // also cancels a running animation through the effect's key.
            TextButton(onClick = { current = START_CITY; visited = setOf(START_CITY); notice = ""; trip = null; playing = null }) { Text("REINICIAR VIAJE") }
        }
    }

    // Composed after the Scaffold only while playing is set. fillMaxSize and the opaque background
    // let it take the place of the map while a minigame runs.
    playing?.let { city ->
        Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            // A null page name marks the native fishing game; every other type loads its HTML
            // page.
            val file = minigameFile(city.minigame)
            if (file == null) {
                // The key is city.id, so the wait starts once per city and is cancelled if the
                // overlay leaves composition. The lambda given to fishingMinigameDelay calls win
                // for this city.
                LaunchedEffect(city.id) { fishingMinigameDelay { win(city) } }
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Text("Pescando al alba en ${city.name}...", modifier = Modifier.padding(16.dp))
                    // Volver clears playing without marking the city, so the player stays at the
                    // previous city.
                    Button(onClick = { playing = null }) { Text("Volver") }
                }
            } else {
                // factory runs once, when the view is created, so the bridge and page stay bound
                // to the city that was playing at that moment.
                AndroidView(modifier = Modifier.fillMaxSize(), factory = { ctx ->
                    WebView(ctx).apply {
                        // JavaScript is enabled so the page's scripts can run and call the object
                        // registered on the next line.
                        settings.javaScriptEnabled = true
                        // The object is exposed to page scripts under the name Android. Its two
                        // callbacks either win the city or close the overlay with a notice that
                        // the challenge was left unfinished.
                        addJavascriptInterface(WebViewMinigameBridge(ctx, { win(city) }, { playing = null; notice = "Has dejado ${city.name} sin superar su reto." }), "Android")
                        // The base URL points at the app's asset folder, so relative references in
                        // the page resolve to bundled assets. The HTML itself is read by
                        // MinigameHtml.loadFromAsset from the given file name.
                        loadDataWithBaseURL("file:///android_asset/", MinigameHtml.loadFromAsset(ctx, file), "text/html", "utf-8", null)
                    }
                })
            }
        }
    }
}
