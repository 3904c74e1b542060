/*
 * Builds the alternate first-milestone reward screen. MilestoneAlternateScreen hands the user, the
 * click callback and a content slot to RewardDialog. MilestoneAlternateContent stacks a full-width
 * video above MilestoneAlternateHeader on the theme background. The header shows a centred title,
 * then a row pairing subtitle text with a logo.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.counter.TextComposables
import app.player.compose.VideoPlayer
import app.text.annotatedStringResource
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

@Composable
internal fun MilestoneAlternateScreen(user: User, onClick: () -> Unit = {}) {
  // The milestone type is passed positionally and first, so the argument order must match
  // RewardDialog's parameters; onClick is forwarded unchanged and defaults to a no-op.
  RewardDialog(
    MilestoneType.Milestone1Alternate,
    user,
    onClick,
    Milestone1AlternateComposables.content,
  )
}

@Composable
internal fun MilestoneAlternateContent(videoUrl: String) {
  Column(
    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.background),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The videoUrl argument is passed straight in as the progressive video source, so it must be a
    // playable media location rather than display copy; the clip plays once on entry and stops on
    // its last frame.
    VideoPlayer(
      url = videoUrl,
      modifier = Modifier.fillMaxWidth().height(440.dp),
      autoPlay = true,
      loop = false,
    )
    // Placed after the video, so the title sits directly under the fixed 440dp player and is
    // centred by the column's horizontal alignment.
    MilestoneAlternateHeader()
  }
}

@Composable
internal fun MilestoneAlternateHeader() {
  TextComposables.TitleText(
    text = annotatedStringResource(R.string.hex_milestone1_alternate_title),
    modifier = Modifier.padding(top = 16.dp),
    textAlign = TextAlign.Center,
  )
  // The title and the row are emitted without their own container, so they stack only because the
  // caller's Column lays them out.
  Row(
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
    modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
  ) {
    TextComposables.BodyText(
      text = annotatedStringResource(R.string.hex_milestone1_subtitle),
      modifier = Modifier.padding(end = 8.dp),
    )
    // A null content description marks the logo as decorative for accessibility services, and
    // FillHeight scales it to 22dp tall while keeping its aspect ratio.
    Image(
      painter = painterResource(id = R.drawable.hex_logo_brinetia_title),
      contentDescription = null,
      modifier = Modifier.height(22.dp),
      contentScale = ContentScale.FillHeight,
    )
  }
}
