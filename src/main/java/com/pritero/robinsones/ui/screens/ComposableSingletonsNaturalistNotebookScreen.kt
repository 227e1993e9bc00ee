/*
 * Holds the fixed composable pieces of the naturalist notebook screen as lambdas: the top-bar
 * title, a back icon, two button labels and two full pages. The label lambdas are RowScope
 * extensions, so they can only be placed in a Row-scoped slot such as a button's content. Both
 * page lambdas use one layout from top to bottom: an image, a centred caption, a faint divider,
 * the page body and a small gray footer. Nothing here holds state or handles clicks. The screen
 * that places these values supplies any actions, and SpecimenItem draws each specimen entry.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CatchingPokemon
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pritero.robinsones.R

/**
 * Each lambda is held once in this object, so every use passes the same instance.
 */
object ComposableSingletonsNaturalistNotebookScreen {

    // Top bar title
    internal val titleText: @Composable () -> Unit = {
        Text(
                text = "Cuaderno del Naturalista",
                fontStyle = FontStyle.Italic,
                style = MaterialTheme.typography.displaySmall
        )
    }

    // Back navigation icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null
        )
    }

    // Content of the "search feline" button
    internal val searchCatLabel: @Composable RowScope.() -> Unit = {
        Icon(
                imageVector = Icons.Default.CatchingPokemon,
                contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
                text = "BUSCAR FELINO",
                style = MaterialTheme.typography.labelSmall
        )
    }

    // Content of the "throw into the sea" button
    internal val throwToSeaLabel: @Composable RowScope.() -> Unit = {
        Text(
                text = "LANZAR ESTE HALLAZGO AL MAR (BOTELLA)",
                style = MaterialTheme.typography.labelSmall
        )
    }

    // Herbarium page with the botanical specimens
    internal val herbariumPage: @Composable () -> Unit = {
        Column(
                modifier = Modifier.padding(16.dp)
        ) {
            // aspectRatio(0.7f) sets height to width / 0.7, so a 300dp wide column gives an image
            // about 429dp tall. Fit scales the whole drawable inside that box, leaving empty bands
            // if its own shape differs.
            Image(
                    painter = painterResource(R.drawable.herbario),
                    contentDescription = "Herbario Insular",
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.7f),
                    contentScale = ContentScale.Fit
            )
            // Column adds no gap between its children by default, so without this spacer the
            // caption would touch the bottom of the image's box.
            Spacer(modifier = Modifier.height(16.dp))
            // fillMaxWidth is needed for Center alignment to centre the text across the column
            // rather than within its own width.
            Text(
                    text = "CATÁLOGO BOTÁNICO Y ESPECÍMENES",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF3E2723),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
            )
            // The 12dp vertical padding applies above and below the line. The 0.2 alpha keeps the
            // line faint against the page.
            HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = Color(0xFFB89347).copy(alpha = 0.2f)
            )
            // Specimens show in call order. Each takes the name first and the description second,
            // by position.
            SpecimenItem(
                    "Orchis antipyretica (Orquídea de la fiebre)",
                    "Especie epífita de pétalos carmín. Su infusión reduce la fiebre palúdica y afecciones respiratorias."
            )
            // Each SpecimenItem call is its own child of the Column, so removing or reordering one
            // call changes only that entry. The Column has no scroll modifier, so any scrolling of
            // a longer list depends on the container that holds the page.
            SpecimenItem(
                    "Mycena noctiluca (Hongo fosforescente)",
                    "Bioluminiscente (fulgor verde esmeralda). Sirve como luminaria improvisada en grutas."
            )
            SpecimenItem(
                    "Liana vulneraria (Liana curativa)",
                    "Segrega látex dorado cicatrizante. Detiene hemorragias y alivia picaduras."
            )
            SpecimenItem(
                    "Datura insularis (Belladonna selvática)",
                    "Flores púrpura oscuras. Narcótico potente para inducir sueño profundo o neutralizar venenos."
            )
            SpecimenItem(
                    "Artocarpus silvestris (Fruto del pan)",
                    "Pulpa farinácea dorada. Provee alimento sustancial al asarse al fuego."
            )
            // This is the same 16dp gap as above the caption. It separates the last specimen from
            // the footer.
            Spacer(modifier = Modifier.height(16.dp))
            // The fixed 8.sp sets the size directly instead of using a typography style. End
            // alignment needs the full width, which fillMaxWidth gives.
            Text(
                    text = "Ex Bibliotheca Scientifica - Exp. 1885",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Gray,
                    fontSize = 8.sp,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.End
            )
        }
    }

    // Camp guide page
    internal val campGuidePage: @Composable () -> Unit = {
        Column(
                modifier = Modifier.padding(16.dp)
        ) {
            // Same 0.7 width-to-height box and Fit scaling as the herbarium image, so both pages
            // keep the same layout.
            Image(
                    painter = painterResource(R.drawable.campamentos),
                    contentDescription = "Guía para Campamentos",
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.7f),
                    contentScale = ContentScale.Fit
            )
            // From here the camp guide repeats the herbarium page's structure. The only difference
            // is that one paragraph stands where the specimen list was.
            Spacer(modifier = Modifier.height(16.dp))
            // The caption keeps the herbarium caption's colour, centring and labelSmall style. The
            // two pages share no helper, so changing the caption look means editing both lambdas.
            Text(
                    text = "MEJORAS DE CAMPO Y SUPERVIVENCIA",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF3E2723),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
            )
            // Uses a different base colour from the herbarium divider but the same 0.2 alpha.
            HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = Color(0xFF5D4037).copy(alpha = 0.2f)
            )
            // The explicit 18.sp lineHeight takes precedence over the line height in bodySmall.
            Text(
                    text = "Instrucciones de ingeniería victoriana para el establecimiento de un refugio seguro. Contiene esquemas para destiladores de agua marina, estructuras de empalizada contra depredadores y trampas de presión para caza menor.",
                    fontStyle = FontStyle.Italic,
                    lineHeight = 18.sp,
                    style = MaterialTheme.typography.bodySmall
            )
            // This 16dp gap between the paragraph and the footer matches the herbarium page.
            Spacer(modifier = Modifier.height(16.dp))
            // Same fixed 8.sp, right-aligned footer style as the herbarium page.
            Text(
                    text = "Engineering Corp - Expedition 1885",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Gray,
                    fontSize = 8.sp,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.End
            )
        }
    }
}
