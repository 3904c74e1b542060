package overlay

import androidx.activity.ComponentActivity
import com.unity3d.player.UnityPlayer

/** The activity that hosts the Unity player; HexActivity lays its overlay over it. */
open class OverlayContent : ComponentActivity() {
    /**
     * Created on first access with this activity as context, then reused.
     */
    protected val unityPlayer: UnityPlayer by lazy { UnityPlayer(this) }
}
