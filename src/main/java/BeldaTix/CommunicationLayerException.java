/*
 * Checked exception carrying just a message, handed to Exception's constructor.
 */
package BeldaTix;

class CommunicationLayerException extends Exception
{
	public CommunicationLayerException(String message)
	{
		super(message);
	}		
    
	
}
