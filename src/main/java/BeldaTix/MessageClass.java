package BeldaTix;

/**
 * Exception texts for argument checks. The class is package-private, so only BeldaTix classes
 * can use them.
 */
class MessageClass {
    static final String InvalidSearchString = "The search handle argument is an empty String or null";
    static final String InvalidAnswerString = "The Answer Id argument is an empty String or null";
    static final String InvalidFieldNameString = "The field name argument is an empty String or null";
    static final String InvalidSkuString = "The sku argument is null";
  	static final String InvalidQuestionId = "The  question id is an empty String or null";
}
