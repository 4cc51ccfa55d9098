/*
 * Chat holder that adds nothing to BaseChatHolder beyond its constructor.
 */
package chat.item

import android.content.Context

class ChatHolder(context: Context) : BaseChatHolder(context)
