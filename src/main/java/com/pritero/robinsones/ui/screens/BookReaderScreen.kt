/*
 * Shows one static reading page for a book: a top bar with the book's title and a back button,
 * above a scrollable column that holds a paper-like card. The card's text is fixed except for the
 * book's subtitle, which is inserted into the body paragraph. The chapter label and page number
 * never change. The only state is a tilt angle, kept with remember for as long as the screen stays
 * in composition.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.data.MediaItem
import kotlin.random.Random

/**
 * Navigation stays with the caller: the screen never closes itself and only forwards the
 * back-button tap through onBack. The tilt comes from Random.nextInt(-1, 1), whose upper bound is
 * exclusive, so pageRotation is either -1f or 0f degrees. Because it is remembered, it holds
 * steady across recompositions and is drawn again only when the screen re-enters composition.
 */
@Composable
fun BookReaderScreen(
    book: MediaItem,
    onBack: () -> Unit
) {
    // Reading state
    val pageRotation = remember { Random.nextInt(-1, 1).toFloat() }

    // In the content lambda, innerPadding is applied before verticalScroll, so the scroll viewport
    // starts below the top bar. The 24.dp padding comes after the scroll, so it belongs to the
    // scrolled content and moves with it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = book.title,
                        style = MaterialTheme.typography.displaySmall,
                        fontStyle = FontStyle.Italic
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The tint uses onSurface while the bar's container is the theme
                        // background, so the icon follows the theme even though the page card
                        // below uses fixed colors.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Cerrar Libro",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // -- Contenedor de la Página (Simulación Digital/Táctil) --
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .rotate(pageRotation), // La hoja se inclina ligeramente como papel real
                shape = RoundedCornerShape(2.dp),
                color = Color(0xFFFCF9F2), // Textura pergamino sutil / papel
                shadowElevation = 6.dp,
                border = BorderStroke(1.dp, Color(0xFF79776F).copy(alpha = 0.3f))
            ) {
                // This padding sits inside the Surface, which keeps the text clear of the 1.dp
                // border and the rounded corners. Rotation only changes drawing, not layout, so a
                // tilted card can reach slightly past the outer column's padding.
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // TextAlign.Center centres the heading only because fillMaxWidth gives the
                    // Text the full card width; a Text sized to its content would have no spare
                    // width to centre within.
                    Text(
                        text = "CAPÍTULO I",
                        style = MaterialTheme.typography.labelSmall,
                        color = Color(0xFF3E2723),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                    // The divider uses the same brown as the heading at 10% alpha, with 12.dp of
                    // space above and below.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 12.dp),
                        color = Color(0xFF3E2723).copy(alpha = 0.1f)
                    )
                    
                    // The body overrides the theme's bodyMedium with a serif font and a 30.sp line
                    // height, and justifies the text. The "\n\n" splits the text into two
                    // paragraphs with a blank line between them.
                    Text(
                        text = "Esta es una simulación del lector de libros. El contenido real se cargaría desde el archivo ${book.subtitle} custodiado en la biblioteca. \n\nEl Robinsón se sumerge en las palabras para olvidar el rugido del océano. Aquí, entre líneas de tinta, encuentra otros mundos que ya no existen, o que tal vez nunca existieron fuera de la imaginación del autor.",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontFamily = FontFamily.Serif,
                            lineHeight = 30.sp
                        ),
                        color = Color(0xFF1A1918),
                        textAlign = TextAlign.Justify
                    )
                    
                    // The spacer sets the fixed footer 24.dp below the body.
                    Spacer(modifier = Modifier.height(24.dp))
                    // The page label is a constant at half-alpha brown, centred the same way as
                    // the chapter heading.
                    Text(
                        text = "— Página 1 —",
                        style = MaterialTheme.typography.labelSmall,
                        color = Color(0xFF3E2723).copy(alpha = 0.5f),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
