// Stand-in for the host's file watching service; fleet.api.watch does the watching.
package fleet.common

class WatchService
