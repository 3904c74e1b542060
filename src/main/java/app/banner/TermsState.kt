/*
 * Holds the Compose state behind TermsScreen: the user, the unit baseline, points earned, the
 * milestone index and visibility, and the two terms flags. The terms flags are read from
 * PreferenceStore and written back by saveTerms.
 */
package app.banner

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.prefs.PreferenceStore
import com.brinetia.hex.model.models.User

class TermsState(val context: Context, initialUser: User) {
    val user = mutableStateOf(initialUser)
    val baseline = mutableStateOf(initialUser.units)
    val pointsEarned = mutableStateOf(0)
    val milestoneIndex = mutableStateOf(initialUser.milestoneIndex)
    val showedTerms = mutableStateOf(PreferenceStore.getBoolean(context, "showed_terms"))
    val acceptedTerms = mutableStateOf(PreferenceStore.getBoolean(context, "accepted_terms"))
    val milestoneVisible = mutableStateOf(false)

    fun isAccepted(): Boolean = acceptedTerms.value
    fun setMilestoneVisible(value: Boolean) { milestoneVisible.value = value }

    /**
     * The in-memory flags change first, so the banner's visible input turns false on the next
     * recomposition before both preference writes run.
     */
    suspend fun saveTerms(accepted: Boolean) {
        showedTerms.value = true
        acceptedTerms.value = accepted
        PreferenceStore.writeSuspend(context, booleanPreferencesKey("showed_terms"), showedTerms.value)
        PreferenceStore.writeSuspend(context, booleanPreferencesKey("accepted_terms"), isAccepted())
    }
}
