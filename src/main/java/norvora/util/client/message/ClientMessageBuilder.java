package norvora.util.client.message;

import norvora.util.common.message.SimpleMessageBuilder;

/** The builder of the messages shown to clients, packed server messages included. */
public class ClientMessageBuilder extends SimpleMessageBuilder {
}
