/*
 * Reads a minigame page from the app assets as text and inserts scripts just before its closing
 * body tag. Every page gets a bridge script that routes a close request to a host object exposed
 * as window.Android, or to browser history when that object is absent. Pages not on the responsive
 * list also get a script that hides side panels behind a floating toggle button. The constants are
 * the file names that callers pass in as filename.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context

object MinigameHtml {
    /**
     * Asset file names; loadFromAsset compares filename against these exact strings.
     */
    const val GEARS = "engranajes.html"
    const val MATRYOSHKAS = "matrioskas.html"
    const val SIDNEY = "sidney.html"
    const val BOMBAY = "bombay.html"
    const val CALCUTA = "calcuta.html"
    const val TIC_TAC_TOE = "tresenraya.html"
    const val EINSTEIN_RIDDLE = "einstein.html"
    const val DADOS = "dados.html"
    const val HANOI = "hanoi.html"
    const val VEINTIUNO = "veintiuno.html"
    const val TELEGRAFO = "telegrafo.html"
    const val LOGIC_PUZZLE = "aurora.html"
    const val CONSTELACIONES = "constelaciones.html"
    const val KNOT_TYING = "cabuyeria.html"
    const val GANZUA = "ganzua.html"
    const val MAZE = "laberinto.html"
    const val ESTIBADORES = "estibadores.html"
    const val TRAPALA = "trapala.html"
    const val RIO = "rio.html"

    /**
     * closeGame calls window.Android.onDismiss only when both exist, otherwise goes back in
     * history; the click handler matches only when the clicked element is itself the anchor, so a
     * click on a child inside a link isn't intercepted.
     */
    private const val BRIDGE_SCRIPT_BASE = """
        <script>
            function closeGame() {
                if (window.Android && window.Android.onDismiss) {
                    window.Android.onDismiss();
                } else {
                    history.back();
                }
            }
            // Interceptar clics en enlaces que vuelven al índice
            document.addEventListener('click', function(e) {
                if (e.target && e.target.tagName === 'A') {
                    var href = e.target.getAttribute('href') || '';
                    var text = (e.target.innerText || '').toUpperCase();
                    if (href === 'index.php' || href === 'index.php#juegos' || text.includes('VOLVER') || text.includes('REGRESAR')) {
                        e.preventDefault();
                        closeGame();
                    }
                }
            });
        </script>
    """

    /**
     * The doubled backslash stays intact in the raw Kotlin string and becomes one CSS escape for
     * the colon in the JavaScript literal. It runs at DOMContentLoaded or at once, and again after
     * 500 ms; the window flag, set only when something was hidden, stops a second button while
     * letting the retry catch panels rendered late.
     */
    private const val MOBILE_OPTIMIZATION_SCRIPT = """
        <script>
            (function() {
                function setupMobileOptimization() {
                    // Si el juego ya es una versión móvil con 'mobile-screen', no aplicar ocultación automática.
                    if (document.querySelector('.mobile-screen')) return;
                    if (window.hasOptimizedMobileRobinsones) return;
                    
                    var targets = [
                        'section.lg\\:col-span-5', 'footer', '.wax-seal', 
                        '#certifiedHistory', '[data-purpose="history-log"]',
                        'div.lg\\:col-span-5', '.rules-panel', '.instruction-card'
                    ];

                    var hiddenElms = [];
                    targets.forEach(function(t) {
                        document.querySelectorAll(t).forEach(function(el) {
                            hiddenElms.push(el);
                            el.style.display = 'none';
                        });
                    });

                    if (hiddenElms.length > 0) {
                        window.hasOptimizedMobileRobinsones = true;
                        var btn = document.createElement('div');
                        btn.style.cssText = 'position: fixed; bottom: 20px; left: 20px; background: #8b6727; color: #fcf9f2; border: 2px solid #dfdacd; border-radius: 50%; width: 50px; height: 50px; font-size: 22px; display: flex; align-items: center; justify-content: center; box-shadow: 0 4px 12px rgba(0,0,0,0.5); z-index: 999999; cursor: pointer; transition: all 0.2s;';
                        btn.innerHTML = '📜';
                        document.body.appendChild(btn);

                        btn.addEventListener('click', function() {
                            var isHidden = hiddenElms[0].style.display === 'none';
                            hiddenElms.forEach(function(el) {
                                el.style.display = isHidden ? 'block' : 'none';
                            });
                            btn.innerHTML = isHidden ? '🎮' : '📜';
                        });
                    }
                }
                
                if (document.readyState === 'loading') {
                    document.addEventListener('DOMContentLoaded', setupMobileOptimization);
                } else {
                    setupMobileOptimization();
                }
                setTimeout(setupMobileOptimization, 500);
            })();
        </script>
    """

    /**
     * Reads the whole asset; assets.open throws an IOException when the file doesn't exist.
     */
    fun loadFromAsset(context: Context, filename: String): String {
        val htmlContent = context.assets.open(filename).bufferedReader().use { it.readText() }

        // Los juegos adaptativos solo reciben el puente de cierre; el resto también la optimización móvil.
        val isModernResponsive = filename in listOf(
            MATRYOSHKAS, 
            SIDNEY, 
            BOMBAY, 
            CONSTELACIONES, 
            DADOS, 
            EINSTEIN_RIDDLE, 
            CALCUTA, 
            TIC_TAC_TOE, 
            HANOI, 
            VEINTIUNO,
            TELEGRAFO,
            TRAPALA,
            GEARS,
            MAZE,
            GANZUA,
            RIO,
            ESTIBADORES
        )

        val injectedScripts = if (isModernResponsive) {
            BRIDGE_SCRIPT_BASE
        } else {
            // Bridge first so closeGame is defined before the optimization script runs.
            BRIDGE_SCRIPT_BASE + MOBILE_OPTIMIZATION_SCRIPT
        }

        // replace inserts before every occurrence, so a page with two closing body tags gets the
        // scripts twice, and a page without one is returned unchanged, with no bridge.
        return htmlContent.replace("</body>", "$injectedScripts</body>")
    }
}
