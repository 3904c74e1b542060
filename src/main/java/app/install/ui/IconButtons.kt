/*
 * Draws round, tappable icons by clipping the caller's modifier to a circle, filling it with a
 * theme colour and tinting the icon with the matching on-colour.
 */
package app.install.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R

/**
 * Round icon buttons; the caller's modifier sets the size.
 */
@Composable
fun InstallIconButton(modifier: Modifier = Modifier, onClick: () -> Unit) = Icon(
    painterResource(R.drawable.hex_icon_download), null,
    modifier.clip(CircleShape).background(MaterialTheme.colors.primary).clickable(onClick = onClick).padding(2.dp),
    MaterialTheme.colors.onPrimary
)

/**
 * Same chain as InstallIconButton: clipping before background and clickable keeps the fill and
 * ripple inside the circle. Padding last insets the icon 2 dp while the whole circle stays
 * tappable. Both buttons pass a null content description.
 */
@Composable
fun CloseIcon(modifier: Modifier = Modifier, onClick: () -> Unit) = Icon(
    Icons.Filled.Close, null,
    modifier.clip(CircleShape).background(MaterialTheme.colors.background).clickable(onClick = onClick).padding(2.dp),
    MaterialTheme.colors.onBackground
)
