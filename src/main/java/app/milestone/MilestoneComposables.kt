/*
 * Builds the Compose screens for a video milestone reward. VideoMilestoneCard hands a fixed
 * milestone type and content to RewardDialog. VideoMilestoneContent stacks a looping video, the
 * title block from TitleRow and the VideoBonusBadge in a centred Column, in that order. None of
 * these functions hold state, and every text and image comes from app resources.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.counter.TextComposables
import app.player.compose.VideoPlayer
import app.text.annotatedStringResource
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

@Composable
fun VideoMilestoneCard(user: User, onClick: () -> Unit = {}) {
  // Forwards onClick unchanged, so the default empty lambda makes the dialog's click do nothing
  // unless the caller supplies one.
  RewardDialog(MilestoneType.Milestone2Alternate, user, onClick, content = Milestone2AlternateComposables.content)
}

@Composable
fun VideoBonusBadge() {
  // Both children align to the top-end corner, so the bonus image is drawn over the right end of
  // the pill rather than beside it.
  Box(
    modifier = Modifier.height(62.dp),
    contentAlignment = Alignment.TopEnd,
  ) {
    // Modifier order matters: the first 36dp padding sits outside the background and border,
    // insetting the pill, while the later 16/8dp padding sits inside it as the pill's inner
    // spacing.
    Row(
      modifier = Modifier
        .padding(horizontal = 36.dp)
        .background(color = MaterialTheme.colors.background, shape = CircleShape)
        .border(width = 1.dp, color = MaterialTheme.colors.onBackground, shape = CircleShape)
        .padding(horizontal = 16.dp, vertical = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start,
    ) {
      // With a fixed 24dp width and FillWidth, the icon's height follows its own aspect ratio.
      Image(
        painter = painterResource(R.drawable.hex_icon_brinetia_unit),
        contentDescription = stringResource(R.string.hex_brinetia_units),
        modifier = Modifier.width(24.dp),
        contentScale = ContentScale.FillWidth,
      )
      TextComposables.BodyText(text = annotatedStringResource(R.string.hex_brinetia_bonus))
    }
    // Lifted upwards so it overlaps the top edge of the badge
    Image(
      painter = painterResource(R.drawable.hex_asset_milestone2_bonus),
      contentDescription = null,
      modifier = Modifier
        .size(72.dp)
        .graphicsLayer { translationY = -9.dp.toPx() },
    )
  }
}

@Composable
fun VideoMilestoneContent(uriString: String) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .background(color = MaterialTheme.colors.background),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The player gets a fixed 440dp height and loops, so the video plays continuously.
    VideoPlayer(
      url = uriString,
      modifier = Modifier
        .fillMaxWidth()
        .height(440.dp),
      loop = true,
    )
    // Title content comes before the badge, so the Column places the heading and subtitle above
    // the bonus pill.
    TitleRow()
    VideoBonusBadge()
  }
}

@Composable
fun TitleRow() {
  // The 4dp bottom padding is added to the subtitle's own 2dp top padding, leaving a 6dp gap
  // between the heading row and the subtitle.
  Row(
    modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    TextComposables.HeadingText(
      text = annotatedStringResource(R.string.hex_milestone2_title),
      modifier = Modifier.padding(end = 8.dp),
    )
    // A fixed 24dp height with FillHeight lets the logo's width follow its aspect ratio, keeping
    // it level with the heading text.
    Image(
      painter = painterResource(R.drawable.hex_logo_brinetia_title),
      contentDescription = null,
      modifier = Modifier.height(24.dp),
      contentScale = ContentScale.FillHeight,
    )
  }
  // This text sits outside the Row, so it is placed by the caller's layout; inside VideoMilestoneContent's
  // Column it lands below the heading row, but a Row or Box caller would place it beside or over
  // the row.
  TextComposables.BodyText(
    text = annotatedStringResource(R.string.hex_milestone2_subtitle),
    modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
  )
}
