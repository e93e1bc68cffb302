/*
 * Abstract alias of IECPEvent.Stub that adds no members.
 */
package common.system;

public abstract class OnECPEventListener extends IECPEvent.Stub{
}
