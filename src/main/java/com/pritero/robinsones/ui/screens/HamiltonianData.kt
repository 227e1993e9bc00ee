/*
 * Builds the ordered waypoint list for travel between two city nodes given by id, where each step
 * carries a position plus a transport image and label. The id pair is ordered lowest first, a
 * hand-written route for that pair is looked up, and the route is flipped when travel runs from
 * the higher id to the lower. Pairs with no written route get a straight two-step line that uses
 * the higher-id node's transport data. Every position at a route end is read from the CityNode
 * list passed in, so any id a route touches must be in that list or the `!!` lookups throw.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.ui.geometry.Offset
import com.pritero.robinsones.R

/**
 * The result always has at least two steps; the first sits at fromId's position and the last at
 * toId's, in either direction, because every route below starts at the lower-id node and ends at
 * the higher-id one.
 */
fun getGeographicPath(fromId: Int, toId: Int, nodes: List<CityNode>): List<PathStep> {

    // If two nodes share an id, associateBy keeps the later one, so that node's position and
    // transport win.
    val nodeMap = nodes.associateBy { it.id }

    // Routes are stored once per pair, lowest id first
    val key = if (fromId < toId) Pair(fromId, toId) else Pair(toId, fromId)
    // When fromId equals toId this is false and the key is (id, id), which matches no route, so
    // the else branch returns two steps at the same point.
    val isReversed = fromId > toId

    // Each route is written from the lower id to the higher id. The reversal below treats step i's
    // transport as the vehicle for the leg leaving point i, which leaves the last step's transport
    // as an arrival label. Every branch yields at least two steps, so `pathData.last()` below
    // cannot fail on an empty list.
    val pathData: List<PathStep> = when(key) {

        // The first and last points come from node positions, so they follow any change to the
        // nodes. The middle points are fixed Offsets between 0 and 1 that are not tied to any
        // node.
        Pair(6, 7) -> listOf(
            PathStep(nodeMap[6]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Gran Ferrocarril Peninsular"),
            PathStep(Offset(0.685f, 0.525f), transportRes = R.drawable.img_tren_vapor, transportName = "Atravesando el Decán"),
            PathStep(Offset(0.695f, 0.520f), transportRes = R.drawable.img_tren_vapor, transportName = "Valles del Centro"),
            PathStep(nodeMap[7]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Estación de Calcuta")
        )

        // The vehicle changes partway through this route. Travelling 8 to 7 labels the leaving
        // legs in this order: paquebote, then vapor, then tren_vapor. The final step keeps
        // navio_guerra.
        Pair(7, 8) -> listOf(
            PathStep(nodeMap[7]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Ferrocarril del Delta"),
            PathStep(Offset(0.730f, 0.650f), transportRes = R.drawable.img_vapor, transportName = "Vapor por el Estrecho de Malaca"),
            PathStep(Offset(0.850f, 0.600f), transportRes = R.drawable.img_paquebote, transportName = "Mar de la China Meridional"),
            PathStep(nodeMap[8]!!.pos, transportRes = R.drawable.img_navio_guerra, transportName = "Puerto de Yokohama")
        )

        Pair(4, 5) -> listOf(
            PathStep(nodeMap[4]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Mar de Noruega"),
            PathStep(Offset(0.500f, 0.250f), transportRes = R.drawable.img_vapor, transportName = "Bordeando Escandinavia"),
            PathStep(Offset(0.550f, 0.280f), transportRes = R.drawable.img_pie, transportName = "Rutas de San Petersburgo"),
            PathStep(nodeMap[5]!!.pos, transportRes = R.drawable.img_diligencia, transportName = "Diligencia Imperial")
        )

        Pair(5, 6) -> listOf(
            PathStep(nodeMap[5]!!.pos, transportRes = R.drawable.img_diligencia, transportName = "Diligencia del Volga"),
            PathStep(Offset(0.600f, 0.380f), transportRes = R.drawable.img_diligencia, transportName = "Estepas de Asia Central"),
            PathStep(Offset(0.640f, 0.450f), transportRes = R.drawable.img_diligencia, transportName = "Pasos del Hindu Kush"),
            PathStep(nodeMap[6]!!.pos, transportRes = R.drawable.img_paquebote, transportName = "Puerto de Bombay")
        )

        // This is a three-step route, giving two legs. A route needs only its two end nodes plus
        // any number of fixed waypoints.
        Pair(0, 1) -> listOf(
            PathStep(nodeMap[0]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Tren de Charing Cross"),
            PathStep(Offset(0.480f, 0.345f), transportRes = R.drawable.img_vapor, transportName = "Vapor del Canal"),
            PathStep(nodeMap[1]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Ferrocarril del Norte")
        )

        Pair(1, 2) -> listOf(
            PathStep(nodeMap[1]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Orient Express"),
            PathStep(Offset(0.495f, 0.380f), transportRes = R.drawable.img_tren_vapor, transportName = "Alpes Suizos"),
            PathStep(Offset(0.525f, 0.395f), transportRes = R.drawable.img_tren_vapor, transportName = "Valles del Danubio"),
            PathStep(nodeMap[2]!!.pos, transportRes = R.drawable.img_tren_vapor, transportName = "Estación de Sirkeci")
        )


        Pair(0, 4) -> listOf(
            PathStep(nodeMap[0]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Salida del Támesis"),
            PathStep(Offset(0.440f, 0.280f), transportRes = R.drawable.img_vapor, transportName = "Mar del Norte"),
            PathStep(nodeMap[4]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Puerto de Reykjavik")
        )

        Pair(12, 13) -> listOf(
            PathStep(nodeMap[12]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Río de la Plata"),
            PathStep(Offset(0.420f, 0.850f), transportRes = R.drawable.img_goleta, transportName = "Atlántico Sur"),
            PathStep(nodeMap[13]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Cabo de Buena Esperanza")
        )

        Pair(12, 15) -> listOf(
            PathStep(nodeMap[12]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Salida de Buenos Aires"),
            PathStep(Offset(0.250f, 0.850f), transportRes = R.drawable.img_aurora, transportName = "Deriva en el Atlántico"),
            PathStep(nodeMap[15]!!.pos, transportRes = R.drawable.img_aurora, transportName = "Naufragio en Isla Aurora")
        )

        Pair(2, 3) -> listOf(
            PathStep(nodeMap[2]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Vapor del Egeo"),
            PathStep(Offset(0.540f, 0.440f), transportRes = R.drawable.img_vapor, transportName = "Mediterráneo Oriental"),
            PathStep(nodeMap[3]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Puerto de Alejandría")
        )

        // This is the longest route, with five steps and four legs, all using goleta. The same
        // image on every step means the reversal only changes the order of the labels.
        Pair(3, 13) -> listOf(
            PathStep(nodeMap[3]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Puerto de Suez"),
            PathStep(Offset(0.560f, 0.550f), transportRes = R.drawable.img_goleta, transportName = "Mar Rojo"),
            PathStep(Offset(0.640f, 0.650f), transportRes = R.drawable.img_goleta, transportName = "Cuerno de África"),
            PathStep(Offset(0.550f, 0.820f), transportRes = R.drawable.img_goleta, transportName = "Corriente de las Agujas"),
            PathStep(nodeMap[13]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Bahía de la Mesa")
        )

        Pair(6, 16) -> listOf(
            PathStep(nodeMap[6]!!.pos, transportRes = R.drawable.img_paquebote, transportName = "Mar de Arabia"),
            PathStep(Offset(0.750f, 0.750f), transportRes = R.drawable.img_paquebote, transportName = "Cruce del Índico"),
            PathStep(nodeMap[16]!!.pos, transportRes = R.drawable.img_paquebote, transportName = "Gran Bahía Australiana")
        )

        Pair(11, 12) -> listOf(
            PathStep(nodeMap[11]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Salida de Rio"),
            PathStep(Offset(0.340f, 0.780f), transportRes = R.drawable.img_goleta, transportName = "Costa de Brasil"),
            PathStep(nodeMap[12]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Desembocadura del Plata")
        )

        Pair(2, 11) -> listOf(
            PathStep(nodeMap[2]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Salida del Estrecho"),
            PathStep(Offset(0.450f, 0.450f), transportRes = R.drawable.img_goleta, transportName = "Estrecho de Gibraltar"),
            PathStep(Offset(0.350f, 0.650f), transportRes = R.drawable.img_goleta, transportName = "Atlántico Central"),
            PathStep(nodeMap[11]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Bahía de Guanabara")
        )

        Pair(10, 11) -> listOf(
            PathStep(nodeMap[10]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Puerto de Veracruz"),
            PathStep(Offset(0.250f, 0.580f), transportRes = R.drawable.img_goleta, transportName = "Mar Caribe"),
            PathStep(Offset(0.380f, 0.620f), transportRes = R.drawable.img_goleta, transportName = "Bordeando el Amazonas"),
            PathStep(nodeMap[11]!!.pos, transportRes = R.drawable.img_goleta, transportName = "Bahía de Guanabara")
        )

        Pair(14, 15) -> listOf(
            PathStep(nodeMap[14]!!.pos, transportRes = R.drawable.img_aurora, transportName = "Mar de Hoces"),
            PathStep(Offset(0.250f, 0.850f), transportRes = R.drawable.img_aurora, transportName = "Corrientes Antárticas"),
            PathStep(nodeMap[15]!!.pos, transportRes = R.drawable.img_aurora, transportName = "Brumas de la Isla")
        )

        Pair(13, 14) -> listOf(
            PathStep(nodeMap[13]!!.pos, transportRes = R.drawable.img_navio_guerra, transportName = "Atlántico Sur"),
            PathStep(Offset(0.400f, 0.920f), transportRes = R.drawable.img_navio_guerra, transportName = "Latitudes Rugientes"),
            PathStep(nodeMap[14]!!.pos, transportRes = R.drawable.img_navio_guerra, transportName = "Cercanías del Cabo")
        )

        Pair(16, 17) -> listOf(
            PathStep(nodeMap[16]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Mar de Coral"),
            PathStep(Offset(0.950f, 0.650f), transportRes = R.drawable.img_canoa, transportName = "Pacífico Central"),
            PathStep(nodeMap[17]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Llegada a Honolulu")
        )

        Pair(16, 18) -> listOf(
            PathStep(nodeMap[16]!!.pos, transportRes = R.drawable.img_paquebote, transportName = "Mar de Tasmania"),
            PathStep(Offset(0.900f, 0.600f), transportRes = R.drawable.img_paquebote, transportName = "Archipiélagos Melanesios"),
            PathStep(Offset(0.850f, 0.450f), transportRes = R.drawable.img_paquebote, transportName = "Mar de China Oriental"),
            PathStep(nodeMap[18]!!.pos, transportRes = R.drawable.img_paquebote, transportName = "Puerto de Tianjin")
        )

        Pair(17, 19) -> listOf(
            PathStep(nodeMap[17]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Pacífico Norte"),
            PathStep(Offset(0.050f, 0.650f), transportRes = R.drawable.img_canoa, transportName = "Deriva al Sur"),
            PathStep(nodeMap[19]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Atolones de Fiyi")
        )

        // The first step uses aurora and the rest use canoa. Reversed from 17 to 15, the legs read
        // canoa, canoa, aurora, and the arrival step at node 15 takes canoa, the value of the last
        // step here.
        Pair(15, 17) -> listOf(
            PathStep(nodeMap[15]!!.pos, transportRes = R.drawable.img_aurora, transportName = "Salida de la Isla"),
            PathStep(Offset(0.150f, 0.700f), transportRes = R.drawable.img_canoa, transportName = "Pacífico Sur"),
            PathStep(Offset(0.080f, 0.600f), transportRes = R.drawable.img_canoa, transportName = "Corrientes Ecuatoriales"),
            PathStep(nodeMap[17]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Archipiélago de Hawái")
        )

        Pair(18, 19) -> listOf(
            PathStep(nodeMap[18]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Salida de Tianjin"),
            PathStep(Offset(0.850f, 0.550f), transportRes = R.drawable.img_canoa, transportName = "Mar de Filipinas"),
            PathStep(Offset(0.100f, 0.750f), transportRes = R.drawable.img_canoa, transportName = "Cruce del Ecuador"),
            PathStep(nodeMap[19]!!.pos, transportRes = R.drawable.img_canoa, transportName = "Islas Polinesias")
        )

        Pair(9, 10) -> listOf(
            PathStep(nodeMap[9]!!.pos, transportRes = R.drawable.img_diligencia, transportName = "Diligencia de California"),
            PathStep(Offset(0.190f, 0.480f), transportRes = R.drawable.img_pie, transportName = "Camino Real a Caballo"),
            PathStep(nodeMap[10]!!.pos, transportRes = R.drawable.img_pie, transportName = "Altiplano Mexicano")
        )

        // Pairs not listed here fall to the else branch. Adding a new route only needs a new case
        // keyed lowest id first; a key written highest first would never match.
        Pair(0, 7) -> listOf(
            PathStep(nodeMap[0]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Salida del Támesis"),
            PathStep(Offset(0.450f, 0.450f), transportRes = R.drawable.img_vapor, transportName = "Paso de Gibraltar"),
            PathStep(Offset(0.580f, 0.480f), transportRes = R.drawable.img_vapor, transportName = "Canal de Suez"),
            PathStep(nodeMap[7]!!.pos, transportRes = R.drawable.img_vapor, transportName = "Bahía de Bengala")
        )

        else -> {
            // key.first is always the lower id, so start and end refer to id order, not to the
            // direction of travel.
            val start = nodeMap[key.first]!!
            val end = nodeMap[key.second]!!
            // Both steps copy the higher-id node's icon, image and name. Because both values are
            // the same, the reversed route still shows the higher-id node's transport, for example
            // going from 9 to 3 as well as from 3 to 9.
            listOf(
                PathStep(start.pos, transportIcon = end.transportIcon, transportRes = end.transportRes, transportName = end.transport),
                PathStep(end.pos, transportIcon = end.transportIcon, transportRes = end.transportRes, transportName = end.transport)
            )
        }
    }


    // Only the order of fields is rearranged here. No waypoint is added or dropped, so a reversed
    // route has exactly as many steps as the forward one.
    return if (isReversed) {
        // Points run backwards; transports are shifted by one so each leg keeps its own vehicle
        val reversedPoints = pathData.map { it.pos }.reversed()
        // Worked example with forward transports [A, B, C, D] at points [p0, p1, p2, p3].
        // Reversed, the list is [D, C, B, A]; drop(1) gives [C, B, A]; appending the last value
        // gives [C, B, A, D]. Paired with the points [p3, p2, p1, p0], the leg p3→p2 gets C, which
        // was forward p2→p3, and p0 gets D as its arrival label.
        val reversedIcons = pathData.map { it.transportIcon }.reversed().drop(1) + pathData.last().transportIcon
        // This applies the same shift as the icons to the drawable ids, so the image and the label
        // for a step always come from the same forward step.
        val reversedRes = pathData.map { it.transportRes }.reversed().drop(1) + pathData.last().transportRes
        // This applies the same shift to the labels. All three shifted lists must be built the
        // same way, or a step would pair one leg's image with another leg's name.
        val reversedNames = pathData.map { it.transportName }.reversed().drop(1) + pathData.last().transportName

        // All four lists have pathData.size entries, so the indices line up. The constructor is
        // called by position in the order position, icon, drawable, name, so a change to the order
        // of PathStep's parameters would silently mix up these fields.
        reversedPoints.indices.map { i ->
            PathStep(reversedPoints[i], reversedIcons[i], reversedRes[i], reversedNames[i])
        }
    } else {
        // Forward travel returns the route exactly as written, with no copy or remapping.
        pathData
    }
}
