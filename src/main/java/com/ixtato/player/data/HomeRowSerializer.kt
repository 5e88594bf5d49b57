package com.ixtato.player.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/** Each field is also read from its one-letter key. */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class HomeRow(
    @JsonNames("a") val id: String,
    @JsonNames("b") val title: String,
    @JsonNames("c") val kind: String,
    @JsonNames("d") val catId: String? = null,
)
