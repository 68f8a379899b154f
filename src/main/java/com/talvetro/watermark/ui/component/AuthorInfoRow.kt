/*
 * Draws an author's circular avatar beside their name and optional ID in one full-width row. The
 * text column substitutes a fixed placeholder for a missing name and leaves out the ID line when
 * there is no ID.
 */
package com.talvetro.watermark.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talvetro.watermark.R

@Composable
fun AuthorInfoRow(
    avatarUrl: String?,
    authorName: String?,
    authorId: String?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Coil loads the avatar from the URL asynchronously; the 48dp image is cropped to fill its
        // square and clipped to a circle.
        AsyncImage(
            model = avatarUrl,
            contentDescription = stringResource(R.string.author_avatar),
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        // The spacer counts as a row item, so the 12dp spacedBy gap falls on both of its sides,
        // putting the avatar 28dp (12 + 4 + 12) from the text.
        Spacer(modifier = Modifier.width(4.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Null and empty names both show the placeholder, because orEmpty turns null into an
            // empty string and ifEmpty then replaces it.
            Text(
                text = authorName.orEmpty().ifEmpty { "未知作者" },
                style = MaterialTheme.typography.titleSmall
            )
            // A null or empty ID drops the whole line, so the text never reads as a bare "ID: "
            // label.
            if (!authorId.isNullOrEmpty()) {
                Text(
                    text = "ID: $authorId",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
