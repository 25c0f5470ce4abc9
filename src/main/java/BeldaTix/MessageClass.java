package BeldaTix;

/**
 * Exception texts for argument checks. The class is package-private, so only BeldaTix classes
 * can use them.
 */
class MessageClass {
    static final String InvalidSearchString = new String("The search handle argument is an empty String or null");
    static final String InvalidAnswerString = new String("The Answer Id argument is an empty String or null");
    static final String InvalidFieldNameString = new String("The field name argument is an empty String or null");
    static final String InvalidSkuString = new String("The sku argument is null");
  	static final String InvalidQuestionId = new String("The  question id is an empty String or null");
}
