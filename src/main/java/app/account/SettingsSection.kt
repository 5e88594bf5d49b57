/*
 * Lists the settings sections with their label, title and icon resources. SettingsView builds one
 * section row per entry in declaration order and picks each panel's builder by entry, so a row's
 * index in the list equals the entry's ordinal.
 */
package app.account

import com.ixtato.player.R

/** The sections of the settings screen, in the order the section list shows them. */
enum class SettingsSection(val labelRes: Int, val titleRes: Int, val iconRes: Int) {
    /**
     * First entry: index 0 (DEFAULT_INDEX) and the section a new SettingsView starts on.
     */
    PLAYBACK(R.string.settings_section_playback, R.string.settings_section_playback, R.drawable.settings_icon),
    INTERFACE(R.string.settings_section_interface, R.string.settings_section_interface, R.drawable.settings_icon),
    PARENTAL(R.string.settings_section_parental, R.string.settings_section_parental, R.drawable.settings_icon),
    RECORDINGS(R.string.settings_section_recordings, R.string.settings_section_recordings, R.drawable.settings_icon),
    /**
     * showAccountPanel switches to this entry directly.
     */
    ACCOUNT(R.string.settings_section_account, R.string.settings_section_account, R.drawable.settings_icon),
    PLAYLISTS(R.string.settings_section_playlists, R.string.settings_section_playlists, R.drawable.settings_icon),
    CATEGORIES(R.string.settings_section_categories, R.string.settings_section_categories, R.drawable.settings_icon),
    DEVICES(R.string.settings_section_devices, R.string.settings_section_devices, R.drawable.settings_icon),
    SUPPORT(R.string.settings_section_support, R.string.settings_section_support, R.drawable.settings_icon),
}
