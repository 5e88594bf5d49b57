/*
 * Turns numeric genre ids into display labels in the user's language, with English as the
 * fallback. A fixed table maps each id to an array of labels whose positions follow the order of
 * the language-code list. localizedName picks the row by id, then the column by the locale's
 * language code. The tables never change after the object is initialised, so calls need no setup
 * and can come in any order. An id missing from the table yields null rather than a fallback
 * label, so callers must supply their own text for unknown genres.
 */
package com.ixtato.player.data

import java.util.Locale

/**
 * Localised labels for genre ids.
 *
 * Column order: en, de, es, fr, hr, it, sl, sr.
 */
object GenreLocalizer {
    /** Number of language columns below. */
    const val LANGUAGE_COUNT = 8

    /** Language codes in the column order of [localizedNames]. */
    private val supportedLanguages = listOf("en", "de", "es", "fr", "hr", "it", "sl", "sr")

    /** Genre id -> translated labels in [supportedLanguages] order. */
    private val localizedNames: Map<Int, Array<String>> = mapOf(
        //           en,           de,           es,           fr,           hr,          it,           sl,           sr
        28 to arrayOf("Action",     "Action",     "Acción",     "Action",     "Akcija",     "Azione",    "Akcija",     "Akcija"),
        12 to arrayOf("Adventure",  "Abenteuer",  "Aventura",   "Aventure",   "Avantura",   "Avventura", "Avantura",   "Avantura"),
        16 to arrayOf("Animation",  "Animation",  "Animación",  "Animation",  "Animirani",  "Animazione","Animacija",  "Animirani"),
        35 to arrayOf("Comedy",     "Komödie",    "Comedia",    "Comédie",    "Komedija",   "Commedia",  "Komedija",   "Komedija"),
        80 to arrayOf("Crime",      "Krimi",      "Crimen",     "Crime",      "Kriminalistički","Crime", "Kriminalni",  "Kriminalistički"),
        99 to arrayOf("Documentary","Dokumentarfilm","Documental","Documentaire","Dokumentarni","Documentario","Dokumentarni","Dokumentarni"),
        18 to arrayOf("Drama",      "Drama",      "Drama",      "Drame",      "Drama",      "Dramma",    "Drama",      "Drama"),
        10751 to arrayOf("Family",  "Familie",    "Familia",    "Familial",   "Obiteljski", "Famiglia",  "Družinski",  "Porodični"),
        14 to arrayOf("Fantasy",    "Fantasy",    "Fantasía",   "Fantastique","Fantastika", "Fantasy",   "Fantazija",  "Fantastika"),
        36 to arrayOf("History",    "Historie",   "Historia",   "Histoire",   "Povijesni",  "Storia",    "Zgodovinski","Istorijski"),
        27 to arrayOf("Horror",     "Horror",     "Terror",     "Horreur",    "Horor",      "Horror",    "Grozljivka", "Horor"),
        10402 to arrayOf("Music",   "Musik",      "Música",     "Musique",    "Glazbeni",   "Musica",    "Glasbeni",   "Muzički"),
        9648 to arrayOf("Mystery",  "Mystery",    "Misterio",   "Mystère",    "Misterij",   "Mistero",   "Misterija",  "Misterija"),
        10749 to arrayOf("Romance", "Liebesfilm", "Romance",    "Romance",    "Romantični", "Romance",   "Romantika",  "Romantični"),
        878 to arrayOf("Science Fiction", "Science Fiction", "Ciencia ficción", "Science-Fiction", "Znanstvena fantastika", "Fantascienza", "Znanstvena fantastika", "Naučna fantastika"),
        10770 to arrayOf("TV Movie","TV-Film",    "Película de TV","Téléfilm",  "TV film",    "Film TV",   "TV film",    "TV film"),
        53 to arrayOf("Thriller",   "Thriller",   "Suspense",   "Thriller",   "Triler",     "Thriller",  "Triler",     "Triler"),
        10752 to arrayOf("War",     "Kriegsfilm", "Bélica",     "Guerre",     "Ratni",      "Guerra",    "Vojni",      "Ratni"),
        37 to arrayOf("Western",    "Western",    "Western",    "Western",    "Vestern",    "Western",   "Western",    "Vestern"),
        10759 to arrayOf("Action & Adventure", "Action & Abenteuer", "Acción y aventura", "Action & Aventure", "Akcija i avantura", "Azione e avventura", "Akcija in pustolovščina", "Akcija i avantura"),
        10762 to arrayOf("Kids",    "Kinder",     "Infantil",   "Enfants",    "Dječji",     "Bambini",   "Otroški",    "Dečiji"),
        10763 to arrayOf("News",    "Nachrichten","Noticias",   "Actualités", "Informativni","Notizie",  "Novice",     "Informativni"),
        10764 to arrayOf("Reality", "Reality",    "Reality",    "Téléréalité","Reality",    "Reality",   "Resničnostni","Rijaliti"),
        10765 to arrayOf("Sci-Fi & Fantasy", "Sci-Fi & Fantasy", "Ciencia ficción y fantasía", "Science-Fiction & Fantastique", "Znanstvena fantastika", "Fantascienza e fantasy", "Znanstvena fantastika", "Naučna fantastika"),
        10766 to arrayOf("Soap",    "Seifenoper", "Telenovela", "Feuilleton", "Sapunica",   "Soap opera","Žajfnica",   "Sapunica"),
        10767 to arrayOf("Talk",    "Talkshow",   "Entrevistas","Talk-show",  "Talk show",  "Talk show", "Pogovorna oddaja","Talk show"),
        10768 to arrayOf("War & Politics", "Krieg & Politik", "Guerra y política", "Guerre & politique", "Ratni i politički", "Guerra e politica", "Vojno-politični", "Ratni i politički")
    )

    /**
     * The label for [genreId] in [locale]'s language, falling back to English for
     * languages not in [supportedLanguages]. Returns null for a genre it doesn't know.
     */
    fun localizedName(genreId: Int, locale: Locale): String? {
        // The genre row is looked up before the locale is read, so an id absent from the table
        // returns null for every locale; for example, genre 1 gives null whether the locale is
        // German or English.
        val row = localizedNames[genreId] ?: return null
        // Locale.language holds only the language part of the locale, so the region is dropped:
        // both Locale("de", "AT") and Locale("de", "DE") give "de". Lowercasing lets the code
        // match the lowercase entries in supportedLanguages.
        val lang = locale.language.lowercase()
        // indexOf returns -1 for a code that is not in the list, and takeIf turns that into null,
        // so the elvis falls back to column 0. For example, "fr" maps to column 3, while "pt"
        // gives -1 and so gets the English label.
        val column = supportedLanguages.indexOf(lang).takeIf { it >= 0 } ?: 0 // 0 == "en"
        // This indexing depends on every row holding one label for each supported language, in the
        // same order as the list. A shorter array would throw ArrayIndexOutOfBoundsException for
        // the later languages. For example, genre 35 with "hr" resolves to column 4, which is
        // "Komedija".
        return row[column]
    }
}
